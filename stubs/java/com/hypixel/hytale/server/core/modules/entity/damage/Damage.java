// Stand-in for the game server's damage event: what hit the entity; a plain Source is damage from no entity.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Damage extends CancellableEcsEvent {
    private final Source source;

    public Damage(Source source) { this.source = source; }

    public Source getSource() { return source; }

    public static class Source {
    }

    public static class EntitySource extends Source {
        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) { this.ref = ref; }

        public Ref<EntityStore> getRef() { return ref; }
    }
}
