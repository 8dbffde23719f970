package com.mibetor.prayerwheels.fixedwheel.mesh;

/**
 * A flat disc in the XZ plane, facing -Y, with its texture laid flat across it.
 */
public class Disc extends Mesh {

    public Disc(float radius, int segments) {
        float[] vertices = new float[(segments + 1) * 3];
        float[] textureCoords = new float[(segments + 1) * 2];
        short[] indices = new short[segments * 3];

        // Vertex 0 is the centre, the rim follows.
        textureCoords[0] = 0.5f;
        textureCoords[1] = 0.5f;
        for (int i = 0; i < segments; i++) {
            double angle = 2 * Math.PI * i / segments;
            float x = (float) Math.sin(angle);
            float z = (float) Math.cos(angle);
            vertices[(i + 1) * 3] = radius * x;
            vertices[(i + 1) * 3 + 2] = radius * z;
            textureCoords[(i + 1) * 2] = 0.5f + 0.5f * x;
            textureCoords[(i + 1) * 2 + 1] = 0.5f + 0.5f * z;

            indices[i * 3] = 0;
            indices[i * 3 + 1] = (short) ((i + 1) % segments + 1);
            indices[i * 3 + 2] = (short) (i + 1);
        }

        setVertices(vertices);
        setIndices(indices);
        buildNormals(vertices, indices);
        setTextureCoordinates(textureCoords);
    }
}
