package com.mibetor.prayerwheels.fixedwheel.mesh;

/**
 * A flat rectangle in the XZ plane, facing -Y, so that rx 270 turns it to face the viewer with the
 * top of its texture up.
 */
public class Plane extends Mesh {

    public Plane(float width, float height) {
        this(width, height, 1, 1, 1);
    }

    /**
     * @param textureRepeats how many times the texture is tiled along each side
     */
    public Plane(float width, float height, int widthSegments, int heightSegments, int textureRepeats) {
        int columns = widthSegments + 1;
        int points = columns * (heightSegments + 1);
        float[] vertices = new float[points * 3];
        float[] textureCoords = new float[points * 2];
        short[] indices = new short[widthSegments * heightSegments * 6];

        int v = 0;
        int t = 0;
        for (int j = 0; j <= heightSegments; j++) {
            float down = (float) j / heightSegments;
            for (int i = 0; i <= widthSegments; i++) {
                float across = (float) i / widthSegments;
                vertices[v++] = width * (across - 0.5f);
                vertices[v++] = 0;
                vertices[v++] = height * (0.5f - down);
                textureCoords[t++] = across * textureRepeats;
                textureCoords[t++] = down * textureRepeats;
            }
        }

        int n = 0;
        for (int j = 0; j < heightSegments; j++) {
            for (int i = 0; i < widthSegments; i++) {
                short a = (short) (j * columns + i);
                short b = (short) (a + columns);
                // Counter-clockwise seen from -Y.
                indices[n++] = a;
                indices[n++] = b;
                indices[n++] = (short) (a + 1);
                indices[n++] = (short) (a + 1);
                indices[n++] = b;
                indices[n++] = (short) (b + 1);
            }
        }

        setVertices(vertices);
        setIndices(indices);
        buildNormals(vertices, indices);
        setTextureCoordinates(textureCoords);
    }
}
