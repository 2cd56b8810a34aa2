package shape;

/** The shapes a caller of ShapesDialog can draw. */
public abstract class ShapeType {
    private ShapeType() {
    }

    public static final class Default extends ShapeType {
        public static final Default INSTANCE = new Default();

        private Default() {
        }
    }
}
