/*
 * Subclass constructors fill the geometry through setVertices, setIndices, buildNormals and
 * setTextureCoordinates, and each array is copied into a direct, native-order buffer that GL reads
 * as raw memory. draw positions the mesh, applies its material, enables the vertex and normal
 * arrays and draws indexed triangles. It then turns off everything it turned on and pops the
 * matrix, so each mesh leaves GL state as it found it. Texturing is optional. loadBitmap only
 * stores a bitmap, and the upload waits for the next draw on the GL thread; until then, or without
 * texture coordinates, the mesh is drawn untextured.
 */
package com.mibetor.prayerwheels.fixedwheel.mesh;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An indexed triangle mesh with normals, texture coordinates, a texture and a material, placed by y
 * and z and turned by rx degrees about the X axis.
 */
public class Mesh {

    /**
     * Offsets applied before the rotation; the mesh is never moved along X.
     */
    public float y = 0;
    public float z = 0;
    /**
     * Degrees about the X axis. draw applies this rotation after the translation, so the mesh
     * turns about its own origin at (0, y, z).
     */
    public float rx = 0;

    private FloatBuffer verticesBuffer;
    private ShortBuffer indicesBuffer;
    private FloatBuffer normalsBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Number of shorts passed to glDrawElements, three per triangle.
     */
    private int numOfIndices;

    // The bitmap becomes a GL texture on the GL thread, the first time the mesh is drawn.
    private Bitmap bitmap;
    /**
     * Set by loadBitmap and cleared after the upload in draw, so each stored bitmap is uploaded
     * once.
     */
    private boolean shouldLoadTexture = false;
    /**
     * A value of -1 means no GL texture exists yet, and draw skips texturing while it holds.
     */
    private int textureId = -1;

    // OpenGL's default material.
    private float[] ambient = {0.2f, 0.2f, 0.2f, 1f};
    private float[] diffuse = {0.8f, 0.8f, 0.8f, 1f};
    private float[] specular = {0f, 0f, 0f, 1f};
    private float shininess = 0;

    /**
     * Must run on the GL thread with a current context, because it may create the texture as well
     * as draw.
     */
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(0, y, z);
        gl.glRotatef(rx, 1, 0, 0);

        // The material is set on every draw because GL keeps it between calls. Without this, a
        // mesh would pick up whatever material the previous mesh set.
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambient, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuse, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specular, 0);
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, shininess);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffer);

        // The upload happens here rather than in loadBitmap because only the GL thread can create
        // textures.
        if (shouldLoadTexture) {
            loadGLTexture(gl);
            shouldLoadTexture = false;
        }
        // Both a texture id and texture coordinates are needed. A mesh whose constructor never
        // calls setTextureCoordinates stays untextured even after loadBitmap.
        boolean textured = textureId != -1 && textureBuffer != null;
        if (textured) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        }

        gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

        // Texture state is turned off again so that an untextured mesh drawn next does not read
        // this mesh's coordinates or texture.
        if (textured) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }

    protected void setVertices(float[] vertices) {
        verticesBuffer = floatBuffer(vertices);
    }

    protected void setIndices(short[] indices) {
        // Two bytes per short, in native order, because GL reads the buffer's memory directly.
        ByteBuffer bytes = ByteBuffer.allocateDirect(indices.length * 2);
        bytes.order(ByteOrder.nativeOrder());
        indicesBuffer = bytes.asShortBuffer();
        indicesBuffer.put(indices);
        // Rewinds the buffer after the put, so GL reads from the first index.
        indicesBuffer.position(0);
        numOfIndices = indices.length;
    }

    protected void setNormals(float[] normals) {
        normalsBuffer = floatBuffer(normals);
    }

    protected void setTextureCoordinates(float[] textureCoords) {
        textureBuffer = floatBuffer(textureCoords);
    }

    /**
     * Gives each vertex the normal averaged from the triangles around it, each weighted by its area.
     */
    protected void buildNormals(float[] vertices, short[] indices) {
        // Starts at zero and has the same length as vertices, so vertex k's normal sits at k*3
        // just as its position does.
        float[] normals = new float[vertices.length];
        // The t + 2 bound skips any trailing indices that don't make a whole triangle.
        for (int t = 0; t + 2 < indices.length; t += 3) {
            int a = indices[t] * 3;
            int b = indices[t + 1] * 3;
            int c = indices[t + 2] * 3;
            float ux = vertices[b] - vertices[a];
            float uy = vertices[b + 1] - vertices[a + 1];
            float uz = vertices[b + 2] - vertices[a + 2];
            float vx = vertices[c] - vertices[a];
            float vy = vertices[c + 1] - vertices[a + 1];
            float vz = vertices[c + 2] - vertices[a + 2];
            // The cross product u x v. Its length is twice the triangle's area, so adding it
            // without normalizing weights each face by area. Example: a=(0,0,0), b=(1,0,0),
            // c=(0,0,1) give u=(1,0,0) and v=(0,0,1), hence n=(0,-1,0), pointing to -Y.
            float nx = uy * vz - uz * vy;
            float ny = uz * vx - ux * vz;
            float nz = ux * vy - uy * vx;
            for (int corner : new int[]{a, b, c}) {
                normals[corner] += nx;
                normals[corner + 1] += ny;
                normals[corner + 2] += nz;
            }
        }
        for (int i = 0; i < normals.length; i += 3) {
            float length = (float) Math.sqrt(normals[i] * normals[i]
                    + normals[i + 1] * normals[i + 1] + normals[i + 2] * normals[i + 2]);
            // A zero sum, from a vertex no triangle uses or from degenerate faces, is left as
            // (0,0,0) rather than divided by zero.
            if (length > 0) {
                normals[i] /= length;
                normals[i + 1] /= length;
                normals[i + 2] /= length;
            }
        }
        setNormals(normals);
    }

    /**
     * Only stores the bitmap; the GL texture is created on the next draw.
     */
    public void loadBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shouldLoadTexture = true;
    }

    /**
     * The array is kept by reference, as are those in the setters below, so later changes to it
     * show on the next draw.
     */
    public void setAmbient(float[] ambient) {
        this.ambient = ambient;
    }

    public void setDiffuse(float[] diffuse) {
        this.diffuse = diffuse;
    }

    public void setSpecular(float[] specular) {
        this.specular = specular;
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }

    /**
     * Uses linear filtering and repeat wrapping, so texture coordinates above 1, such as Plane's
     * textureRepeats, tile the image. Only level 0 is uploaded, which the non-mipmap minifying
     * filter allows.
     */
    private void loadGLTexture(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in native order for GL.
        ByteBuffer bytes = ByteBuffer.allocateDirect(values.length * 4);
        bytes.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bytes.asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
