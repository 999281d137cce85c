/*
 * Immutable pair tying a MachineModifier to its chunk-store reference.
 */
package net.wellevo.bridges;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public record MachineModifierRecord(MachineModifier modifier, Ref<ChunkStore> ref) {}
