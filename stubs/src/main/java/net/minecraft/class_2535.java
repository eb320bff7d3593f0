// Stand-in for Minecraft's ClientConnection (intermediary class_2535): a client's connection.
package net.minecraft;

public class class_2535 {
}
