// Stand-in for the device's OpenGL ES 1.0 renderer (see README): it takes every GL10 call and
// draws nothing; glGenTextures hands out new texture ids.
package javax.microedition.khronos.opengles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GL10StandIn implements InvocationHandler {
    /** The last texture id handed out; ids start at 1, as 0 means no texture. */
    public int lastTextureId = 0;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, new GL10StandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
            for (int i = 0; i < (Integer) args[0]; i++)
                ((int[]) args[1])[(Integer) args[2] + i] = ++lastTextureId;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class)
            return 0;
        if (type == boolean.class)
            return proxy == args[0];
        if (type == String.class)
            return "GL10StandIn";
        return null;
    }
}
