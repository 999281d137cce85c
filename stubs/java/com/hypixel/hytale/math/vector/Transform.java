// Stand-in for the game server's Transform: a position (rotation is not modelled).
package com.hypixel.hytale.math.vector;

import org.joml.Vector3d;

public class Transform {
    private final Vector3d position;

    public Transform() { this(0, 0, 0); }

    public Transform(double x, double y, double z) { this.position = new Vector3d(x, y, z); }

    public Vector3d getPosition() { return position; }
}
