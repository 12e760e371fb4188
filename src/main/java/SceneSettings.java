/**
 * Plain data holder with public mutable fields and defaults: visible, scale 1, and every numeric
 * motion, position and frame value at zero.
 */
public class SceneSettings
{
    public SceneSettings()
    {
    }

    public boolean visible = true;
    public float scale = 1;
    public long timeMillis = 0;
    public float velocityY  = 0;
    public float velocityX = 0;
    public float velocityZ = 0;
    public float rotation = 0;
    public float posX = 0;
    public float posY = 0;
    public int frameIndex = 0;
}
