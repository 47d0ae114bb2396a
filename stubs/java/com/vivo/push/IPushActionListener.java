// Stand-in for the vivo push client's listener: the state a turn on or off ends in (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
