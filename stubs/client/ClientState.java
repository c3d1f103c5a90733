/* Stand-in: the state of a font request of a support library, which no served package gives; TaskRunnable kind 0 reads its listener. */
package client;

public class ClientState {
    public Object listener;
}
