package com.mibetor.prayerwheels.fixedwheel.mesh;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Meshes drawn together, in the order they were added.
 */
public class Group {

    private final ArrayList<Mesh> children = new ArrayList<>();

    public void add(Mesh mesh) {
        children.add(mesh);
    }

    public void draw(GL10 gl) {
        for (Mesh mesh : children) {
            mesh.draw(gl);
        }
    }
}
