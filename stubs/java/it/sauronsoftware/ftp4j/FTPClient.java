/*
 * Stand-in for ftp4j's FTPClient (ftp4j is not served by any registry here): the calls the SDK
 * makes, handed on to commons-net's FTP client. Uploads go in binary, passive mode, under the
 * file's own name.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    public void connect(String host, int port) throws IOException {
        client.connect(host, port);
    }

    public void login(String user, String password) throws IOException {
        if (!client.login(user, password)) {
            throw new IOException(client.getReplyString());
        }
    }

    public void upload(File file, final FTPDataTransferListener listener) throws IOException {
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        client.setCopyStreamListener(new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long total, int length, long size) {
                listener.transferred(length);
            }
        });
        listener.started();
        InputStream in = new FileInputStream(file);
        boolean stored;
        try {
            stored = client.storeFile(file.getName(), in);
        } catch (IOException e) {
            listener.aborted();
            throw e;
        } finally {
            in.close();
        }
        if (!stored) {
            listener.failed();
            throw new IOException(client.getReplyString());
        }
        listener.completed();
    }

    public void disconnect(boolean sendQuit) throws IOException {
        if (sendQuit) {
            client.logout();
        }
        client.disconnect();
    }
}
