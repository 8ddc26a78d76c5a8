package payment;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The setting that points the app's payment request at PaymentServer: handed to AQuery with
 * AjaxCallback.setSSF, it connects every "https" request to 127.0.0.1 at the given port in
 * plain TCP, whatever host the URL names.
 */
public class LoopbackSocketFactory implements SocketFactory {

    private final int port;

    public LoopbackSocketFactory(int port) {
        this.port = port;
    }

    @Override
    public Socket createSocket() {
        return new Socket();
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int ignoredPort, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        Socket connected = socket != null ? socket : createSocket();
        connected.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), HttpConnectionParams.getConnectionTimeout(params));
        connected.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return connected;
    }

    @Override
    public boolean isSecure(Socket socket) {
        return false;
    }
}
