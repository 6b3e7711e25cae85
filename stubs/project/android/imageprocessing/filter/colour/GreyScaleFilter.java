// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

public class GreyScaleFilter extends BasicFilter {
}
