package cn.brilaro.app.view;

/**
 * The home screen's player control. The home fragment only keeps a field of this type.
 */
public class ControlPlayer {
}
