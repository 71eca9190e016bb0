package dorvira;

import java.awt.Color;

/**
 * The chart colors given to curves in turn (Curves Colorization).
 */
public class Palette2 {
	public static final Color[] colors = {
		new Color(0x004586), new Color(0xff420e), new Color(0xffd320), new Color(0x579d1c),
		new Color(0x7e0021), new Color(0x83caff), new Color(0x314004), new Color(0xaecf00),
		new Color(0x4b1f6f), new Color(0xff950e), new Color(0xc5000b), new Color(0x0084d1)
	};

	private Palette2() {
	}
}
