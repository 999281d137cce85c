/*
 * Empty marker interface with no members for machine modifiers.
 */
package net.wellevo.bridges;

public interface MachineModifier {
}
