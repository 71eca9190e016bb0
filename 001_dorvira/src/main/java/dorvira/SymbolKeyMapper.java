package dorvira;

/**
 * The symbol input helper of the text label editor: ctrl-g and ctrl-m switch the next key to a
 * Greek letter or a math symbol.
 */
public class SymbolKeyMapper extends SymbolInputHelper {
}
