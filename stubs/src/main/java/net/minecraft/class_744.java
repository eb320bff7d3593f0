// Stand-in for Minecraft's Input (intermediary class_744): the movement the client's player is asked for. The
// stand-in's client moves its player through the server, so nothing reads it back.
package net.minecraft;

public class class_744 {
    /** movementSideways */
    public float field_3907;
    /** movementForward */
    public float field_3905;
    /** pressingForward */
    public boolean field_3910;
    /** pressingBack */
    public boolean field_3909;
    /** pressingLeft */
    public boolean field_3908;
    /** pressingRight */
    public boolean field_3906;
    /** jumping */
    public boolean field_3904;
    /** sneaking */
    public boolean field_3903;
}
