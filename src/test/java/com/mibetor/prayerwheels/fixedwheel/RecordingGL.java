package com.mibetor.prayerwheels.fixedwheel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 of the tests' own, since Robolectric has no GL: it records each call's name and arguments,
 * and glGenTextures hands out ids 1, 2, 3 and so on.
 */
public class RecordingGL {

    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();
    private int nextTexture = 1;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, arguments) -> {
                names.add(method.getName());
                args.add(arguments == null ? new Object[0] : arguments);
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) arguments[1])[(int) arguments[2]] = nextTexture++;
                }
                return method.getReturnType() == int.class ? 0 : null;
            });

    public int count(String name) {
        int n = 0;
        for (String called : names) {
            if (called.equals(name)) {
                n++;
            }
        }
        return n;
    }

    public void clear() {
        names.clear();
        args.clear();
    }
}
