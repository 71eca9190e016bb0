package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.Map;

/**
 * A java.awt.Font that keeps a given PostScript name and judges its style
 * from the suffix of that name.
 */
class AdequateFontMap$AdequateFont extends Font {
    private String postScriptName;

    public AdequateFontMap$AdequateFont(Font font, String postScriptName) {
        // The Font copy constructor takes over the source font's attributes.
        super(font);
        this.postScriptName = postScriptName;
    }
    /**
     * Always reports an italic angle of zero.
     * @return zero.
     */
    @Override
    public float getItalicAngle() {
        // The super result is discarded and zero is returned regardless of style.
        super.getItalicAngle();
        return 0;
    }

    @Override
    public int getStyle() {
        // The style always comes from the stored PostScript name, not from the style this font was
        // created or derived with.
        return AdequateFontMap.styleFlags(this);
    }

    @Override
    public boolean isBold() {
        return AdequateFontMap.hasBold(this);
    }

    @Override
    public boolean isItalic() {
        return AdequateFontMap.hasItalic(this);
    }

    @Override
    public boolean isPlain() {
        return (!isItalic() && !isBold());
    }

    @Override
    public String getPSName() {
        // The name given at construction, which style detection relies on.
        return postScriptName;
    }

    @Override
    public Font deriveFont(int style, float size) {
        // Every deriveFont rewraps with the same PostScript name. A font derived to another style
        // therefore still reports the original style.
        return new AdequateFontMap$AdequateFont(super.deriveFont(style, size),
                postScriptName);
    }

    @Override
    public Font deriveFont(int style, AffineTransform trans) {
        return new AdequateFontMap$AdequateFont(super.deriveFont(style, trans),
                postScriptName);
    }

    @Override
    public Font deriveFont(float size) {
        return new AdequateFontMap$AdequateFont(super.deriveFont(size),
                postScriptName);
    }

    @Override
    public Font deriveFont(AffineTransform trans) {
        return new AdequateFontMap$AdequateFont(super.deriveFont(trans),
                postScriptName);
    }

    @Override
    public Font deriveFont(int style) {
        return new AdequateFontMap$AdequateFont(super.deriveFont(style),
                postScriptName);
    }

    @Override
    public Font deriveFont(Map attributes) {
        return new AdequateFontMap$AdequateFont(super.deriveFont(attributes),
                postScriptName);
    }
    
}
