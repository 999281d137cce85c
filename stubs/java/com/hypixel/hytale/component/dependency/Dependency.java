// Stand-in for the game server's ECS: a system's ordering constraint; the stand-in runs systems in registration order.
package com.hypixel.hytale.component.dependency;

public interface Dependency<E> {
}
