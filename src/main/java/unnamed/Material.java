package unnamed;

/** The material of a queued 3D item; this game queues none. */
public class Material {
}
