package game;

/**
 * An attachment that draws another skeleton at its slot's bone (MeshRenderer). SkeletonLoader
 * makes none, so it holds no skeleton.
 */
public class SkeletonAttachment extends NamedObject {
    /**
     * Package-private, so only code in this package can set it.
     */
    Skeleton skeleton;

    public SkeletonAttachment(String name) {
        super(name);
    }

    /**
     * @return May be null.
     */
    public Skeleton getSkeleton() {
        return skeleton;
    }
}
