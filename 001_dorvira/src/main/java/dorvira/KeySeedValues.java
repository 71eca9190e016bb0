/*
 * Fixed source of the three seeds; generating and checking must use the same values for keys to
 * pass.
 */
package dorvira;

public class KeySeedValues implements KeySeedSource {
    @Override
    public int getSeedA() {
        return 343265851;
    }

    @Override
    public int getSeedB() {
        return 310280625;
    }

    @Override
    public int getSeedC() {
        return 296704128;
    }
}
