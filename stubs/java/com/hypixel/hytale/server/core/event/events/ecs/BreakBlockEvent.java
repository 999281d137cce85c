// Stand-in for the game server's event: a block is about to be broken.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

import org.joml.Vector3i;

public class BreakBlockEvent extends CancellableEcsEvent {
    private final BlockType blockType;
    private final Vector3i targetBlock;

    public BreakBlockEvent(BlockType blockType, Vector3i targetBlock) {
        this.blockType = blockType;
        this.targetBlock = targetBlock;
    }

    public BlockType getBlockType() { return blockType; }

    public Vector3i getTargetBlock() { return targetBlock; }
}
