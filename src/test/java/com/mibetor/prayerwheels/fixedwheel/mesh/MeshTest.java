/*
 * Tests meshes by drawing each through a recording GL and reading back the buffers it hands to the
 * pointer and draw calls. drawn() loads a bitmap, clears the record, draws, then checks that
 * buffer sizes agree and that every index names a real vertex. The other tests use its buffers to
 * check normal directions per shape, and check that a Group draws its children in order, each
 * under its own translate and rotate.
 */
package com.mibetor.prayerwheels.fixedwheel.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mibetor.prayerwheels.fixedwheel.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class MeshTest {

    private final RecordingGL gl = new RecordingGL();

    /**
     * Reads only the first recorded call with that name, so callers clear the record before
     * drawing.
     */
    private Object arg(String call, int index) {
        return gl.args.get(gl.names.indexOf(call))[index];
    }

    /** Draws the mesh as the renderer does and returns its vertices, normals and texture coordinates. */
    private FloatBuffer[] drawn(Mesh mesh) {
        mesh.loadBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Drops whatever loadBitmap recorded, so the lookups below find the calls made by draw.
        gl.clear();
        mesh.draw(gl.gl);
        // The buffer is the last argument: index 3 of glVertexPointer and glTexCoordPointer, index
        // 2 of glNormalPointer.
        FloatBuffer vertices = (FloatBuffer) arg("glVertexPointer", 3);
        FloatBuffer normals = (FloatBuffer) arg("glNormalPointer", 2);
        FloatBuffer textureCoords = (FloatBuffer) arg("glTexCoordPointer", 3);
        // Three floats per vertex and per normal, two per texture coordinate: 12 vertex floats
        // mean 4 vertices and 8 texture floats.
        int vertexCount = vertices.capacity() / 3;
        assertEquals(vertices.capacity(), normals.capacity());
        assertEquals(vertexCount * 2, textureCoords.capacity());

        int count = (Integer) arg("glDrawElements", 1);
        ShortBuffer indices = (ShortBuffer) arg("glDrawElements", 3);
        // The index count must cover whole triangles and match the index buffer's length.
        assertTrue(count > 0 && count % 3 == 0 && count == indices.capacity());
        for (int i = 0; i < count; i++) {
            assertTrue(indices.get(i) >= 0 && indices.get(i) < vertexCount);
        }
        return new FloatBuffer[]{vertices, normals, textureCoords};
    }

    @Test
    public void everyMeshIndexesItsOwnVerticesWithNormalsAndTextureCoordinates() {
        drawn(new Cylinder(3.2f, 4, 24, 0.75f, 0.75f));
        drawn(new Cylinder(16.0f, 1, 6, 0.05f, 0.05f));
        drawn(new Disc(0.75f, 24));
        drawn(new Torus(0.75f, 0.08f, 16, 32));
        drawn(new Torus());
        drawn(new Plane(16.0f, 12.f));
        FloatBuffer[] scroll = drawn(new Plane(1.0f, 1.0f, 1, 1, 32));
        // The fifth argument tiles the texture that many times.
        assertEquals(32f, scroll[2].get(scroll[2].capacity() - 1), 0f);
    }

    @Test
    public void normalsPointOutOfTheFaces() {
        // Planes and discs face -Y, so the wall turned by rx 270 faces the viewer.
        for (Mesh flat : new Mesh[]{new Plane(16.0f, 12.f), new Disc(0.75f, 12)}) {
            FloatBuffer normals = drawn(flat)[1];
            for (int i = 0; i < normals.capacity(); i += 3) {
                assertArrayEquals(new float[]{0, -1, 0},
                        new float[]{normals.get(i), normals.get(i + 1), normals.get(i + 2)}, 1e-6f);
            }
        }
        FloatBuffer[] drum = drawn(new Cylinder(3.2f, 4, 24, 0.75f, 0.75f));
        for (int i = 0; i < drum[0].capacity(); i += 3) {
            // Dot product of position and normal in the XZ plane; on a drum of radius 0.75 with
            // unit outward normals it is 0.75, and the check allows down to 0.525.
            float outward = drum[0].get(i) * drum[1].get(i) + drum[0].get(i + 2) * drum[1].get(i + 2);
            assertTrue(outward > 0.7f * 0.75f);
            // This covers every vertex, so no vertex of the drawn cylinder has a tilted or
            // vertical normal.
            assertEquals(0f, drum[1].get(i + 1), 1e-6f);
        }
        // A torus's normals run from the middle of its tube out through each vertex.
        FloatBuffer[] ring = drawn(new Torus(0.75f, 0.08f, 16, 32));
        for (int i = 0; i < ring[0].capacity(); i += 3) {
            float x = ring[0].get(i), z = ring[0].get(i + 2);
            // Pulls the position back to the tube's centre circle of radius 0.75: at x 0.83, z 0
            // the factor is about 0.096, the offset is 0.08, and dividing by the tube radius 0.08
            // gives 1.
            float toTube = 1f - 0.75f / (float) Math.hypot(x, z);
            assertArrayEquals(new float[]{x * toTube / 0.08f, ring[0].get(i + 1) / 0.08f, z * toTube / 0.08f},
                    new float[]{ring[1].get(i), ring[1].get(i + 1), ring[1].get(i + 2)}, 1e-4f);
        }
    }

    @Test
    public void groupDrawsEachMeshInOrderInItsPlace() {
        Disc disc = new Disc(0.75f, 8);
        disc.y = 3.2f;
        disc.rx = 180f;
        Plane plane = new Plane(16.0f, 12.f);
        Group group = new Group();
        group.add(disc);
        group.add(plane);

        group.draw(gl.gl);
        assertEquals(2, gl.count("glDrawElements"));
        // Eight disc segments give 8 triangles and 24 indices; the plane draws two triangles, 6
        // indices.
        assertEquals(24, gl.args.get(gl.names.indexOf("glDrawElements"))[1]);
        assertEquals(6, gl.args.get(gl.names.lastIndexOf("glDrawElements"))[1]);
        assertArrayEquals(new Object[]{0f, 3.2f, 0f}, gl.args.get(gl.names.indexOf("glTranslatef")));
        assertArrayEquals(new Object[]{180f, 1f, 0f, 0f}, gl.args.get(gl.names.indexOf("glRotatef")));
        // Balanced pushes and pops keep one mesh's transform from reaching the next.
        assertEquals(gl.count("glPushMatrix"), gl.count("glPopMatrix"));
    }
}
