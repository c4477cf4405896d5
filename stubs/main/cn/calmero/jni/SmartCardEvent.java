// Stand-in for the terminal's smart-card event record, filled by the native calmero_smartcard library
// (SmartCardInterface.pollEvent); no code here reads it.
package cn.calmero.jni;

public class SmartCardEvent {
}
