package unnamed;

/** The geometry of a queued 3D item; this game queues none. */
public class Mesh {
}
