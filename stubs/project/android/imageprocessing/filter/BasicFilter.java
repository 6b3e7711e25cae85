// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A filter takes frames from its sources and passes them on to its targets. */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
}
