package com.mibetor.prayerwheels.fixedwheel.mesh;

/**
 * The side of a cylinder around the Y axis, centred on the origin, with its texture wrapped once
 * around it.
 */
public class Cylinder extends Mesh {

    public Cylinder(float height, int stacks, int slices, float bottomRadius, float topRadius) {
        int points = (slices + 1) * (stacks + 1);
        float[] vertices = new float[points * 3];
        float[] textureCoords = new float[points * 2];
        short[] indices = new short[slices * stacks * 6];

        int v = 0;
        int t = 0;
        // The first column is repeated at the end, so the texture seam has its own vertices.
        for (int j = 0; j <= stacks; j++) {
            float along = (float) j / stacks;
            float radius = bottomRadius + (topRadius - bottomRadius) * along;
            for (int i = 0; i <= slices; i++) {
                double angle = 2 * Math.PI * i / slices;
                vertices[v++] = (float) (radius * Math.sin(angle));
                vertices[v++] = height * (along - 0.5f);
                vertices[v++] = (float) (radius * Math.cos(angle));
                textureCoords[t++] = (float) i / slices;
                textureCoords[t++] = 1f - along;
            }
        }

        int n = 0;
        for (int j = 0; j < stacks; j++) {
            for (int i = 0; i < slices; i++) {
                short a = (short) (j * (slices + 1) + i);
                short b = (short) (a + slices + 1);
                // Counter-clockwise seen from outside, so the faces point away from the axis.
                indices[n++] = a;
                indices[n++] = (short) (a + 1);
                indices[n++] = b;
                indices[n++] = (short) (a + 1);
                indices[n++] = (short) (b + 1);
                indices[n++] = b;
            }
        }

        setVertices(vertices);
        setIndices(indices);
        buildNormals(vertices, indices);
        setTextureCoordinates(textureCoords);
    }
}
