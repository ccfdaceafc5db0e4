// Stand-in of EpMedia's EpDraw (unserved): a picture (a watermark) to draw on a video at a place
// and size; the EpEditor stand-in does not draw it.
package VideoHandle;

public class EpDraw {
    final String picPath;
    final float picX;
    final float picY;
    final float picWidth;
    final float picHeight;
    final boolean isAnimation;

    public EpDraw(String picPath, float picX, float picY, float picWidth, float picHeight, boolean isAnimation) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
    }
}
