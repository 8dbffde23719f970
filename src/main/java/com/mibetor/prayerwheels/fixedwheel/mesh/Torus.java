/*
 * Builds a torus lying in the x-z plane with its axis along y, filling flat arrays of positions,
 * normals, texture coordinates and triangle indices in one pass over a grid of ring and tube
 * angles. The arrays are then handed to the Mesh setters, and the public constructors only supply
 * defaults to the private one.
 */
package com.mibetor.prayerwheels.fixedwheel.mesh;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class Torus extends Mesh {

    public Torus() {
        // With these defaults the tube reaches out to 0.625 from the centre and in to 0.375.
        this(0.5f, 0.125f);
    }

    public Torus(float majorRadius, float minorRadius) {
        this(majorRadius, minorRadius, 32, 64);
    }
    /**
     * minorSegments divides the tube's cross-section and majorSegments divides the ring; each gets
     * one or two extra rows of points so seams have their own vertices.
     */
    public Torus(float majorRadius, float minorRadius, int minorSegments, int majorSegments) {
        this(majorRadius, minorRadius, minorSegments, majorSegments, minorRadius);
    }

    private Torus(float majorRadius, float minorRadius, int minorSegments, int majorSegments, float verticalRadius) {
        int minorPoints = minorSegments + 1;
        // With the default 32 and 64 segments, this gives 33 points per ring row, 66 rows and 2178
        // points in total.
        int majorPoints = majorSegments + 2;
        int totalPoints = majorPoints * minorPoints;
        float[] vecs = new float[totalPoints * 3];
        float[] norms = new float[totalPoints * 3];
        float[] texs = new float[totalPoints * 2];
        short[] inds = new short[totalPoints * 6];

        int vecIndex = 0;
        int texIndex = 0;
        int indsIndex = 0;
        for(int j = 0; j < majorPoints; j++) {
            for(int i = 0; i < minorPoints; i++) {
                float uFr = (float) j / majorSegments;
                float vFr = (float) i / minorSegments;
                // Angles in radians (6.2831855f is a full turn)
                double u = j * (6.2831855f / majorSegments);
                double v = i * (6.2831855f / minorSegments);
                vecs[vecIndex] = (float) (cos(u) * (cos(v) * minorRadius + majorRadius));
                norms[vecIndex] = (float) (cos(u) * cos(v));

                // The ring point is scaled by verticalRadius here and by minorRadius on x; the
                // public constructors pass the same value for both.
                vecs[vecIndex + 2] = (float) (sin(u) * (cos(v) * verticalRadius + majorRadius));
                norms[vecIndex + 2] = (float) (sin(u) * cos(v));

                vecs[vecIndex + 1] = (float) (verticalRadius * sin(v));
                norms[vecIndex + 1] = (float) sin(v);
                vecIndex += 3;

                texs[texIndex++] = uFr;
                texs[texIndex++] = vFr;

                // Each grid point starts a quad to the next tube point and the next ring row,
                // split into two triangles.
                int currentPoint = (j * minorSegments) + i;
                if(j < majorSegments + 3 && i < minorSegments) {
                    inds[indsIndex + 2] = (short) currentPoint;
                    inds[indsIndex + 1] = (short) (currentPoint + 1);
                    inds[indsIndex] = (short) (currentPoint + minorPoints);
                    inds[indsIndex + 5] = (short) (currentPoint + 1);
                    inds[indsIndex + 4] = (short) (currentPoint + minorPoints + 1);
                    inds[indsIndex + 3] = (short) (currentPoint + minorPoints);
                    indsIndex += 6;
                }
            }
        }

        // Wrap indices that run past the last vertex
        for(int i = 0; i < inds.length; i++) {
            // With the defaults, an index of 2200 becomes 22.
            if(inds[i] > totalPoints) {
                inds[i] = (short) (inds[i] - totalPoints);
            }
        }

        setVertices(vecs);
        setIndices(inds);
        setNormals(norms);
        setTextureCoordinates(texs);
    }

    @Override
    protected void buildNormals(float[] vertices, short[] indices) {
        // This override makes the normals the vertex positions themselves; the constructor sets
        // the tube's own normals instead.
        setNormals(vertices);
    }
}
