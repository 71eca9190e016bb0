/*
 * Empty class with no fields or methods, so its instances hold no state.
 */
package dorvira;

class EmptyHolder
{
}
