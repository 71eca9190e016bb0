package dorvira;

/**
 * Fixed sizes of controls that must not follow their content.
 */
final class Sizes {
    /** Width of a combo box whose items vary in length, in pixels. */
    static final int comboWidth = 160;

    private Sizes() {
    }
}
