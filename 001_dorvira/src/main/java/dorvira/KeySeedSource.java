/*
 * Supplies the three integer seeds that LicenseKey mixes into the keys it generates and checks.
 */
package dorvira;

public interface KeySeedSource {
    int getSeedA();

    int getSeedB();

    int getSeedC();
}
