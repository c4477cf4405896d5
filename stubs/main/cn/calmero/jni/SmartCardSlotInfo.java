// Stand-in for the terminal's smart-card slot settings record, passed to the native calmero_smartcard
// library (SmartCardInterface.powerOn/setSlotInfo); no code here reads or sets its fields.
package cn.calmero.jni;

public class SmartCardSlotInfo {
}
