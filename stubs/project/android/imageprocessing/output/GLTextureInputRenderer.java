// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.output;

/** A node that takes frames from the nodes it is a target of. */
public interface GLTextureInputRenderer {
}
