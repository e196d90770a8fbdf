package ralvira.framework;

/**
 * Canvas drawing is not used: GLGame draws through OpenGL only.
 */
public interface Graphics {
}
