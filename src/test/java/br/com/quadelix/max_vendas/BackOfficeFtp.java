package br.com.quadelix.max_vendas;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The back office's stand-in for the tests and the start runner: an in-process Apache FtpServer on a
 * free port of 127.0.0.1 whose home holds the sample export of stubs/backoffice as cadastros.zip.
 * Users "vendedor" (may write) and "leitor" (read only), both with password "segredo".
 */
final class BackOfficeFtp {

    /**
     * Set before any user is built, because usuario reads it for each user's home directory.
     */
    final File home;
    final FtpServer servidor;
    final int porta;

    BackOfficeFtp(File home) throws Exception {
        this.home = home;
        // The zip is fully written and closed here, before the server is created or started.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "cadastros.zip")))) {
            for (File xml : new File("stubs/backoffice").listFiles((d, n) -> n.endsWith(".xml"))) {
                zip.putNextEntry(new ZipEntry(xml.getName()));
                zip.write(Files.readAllBytes(xml.toPath()));
            }
        }
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the operating system choose a free port, so the real number is only known
        // once the server has started.
        listener.setPort(0);
        fabrica.addListener("default", listener.createListener());
        PropertiesUserManagerFactory usuarios = new PropertiesUserManagerFactory();
        // Passwords are kept and compared as plain text, so the one set in usuario matches what a
        // client sends.
        usuarios.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager um = usuarios.createUserManager();
        um.save(usuario("vendedor", true));
        um.save(usuario("leitor", false));
        fabrica.setUserManager(um);
        servidor = fabrica.createServer();
        servidor.start();
        // Read from the factory's listener after start, when it reports the bound port instead of
        // 0.
        porta = fabrica.getListener("default").getPort();
    }

    private BaseUser usuario(String nome, boolean escreve) {
        BaseUser u = new BaseUser();
        u.setName(nome);
        u.setPassword("segredo");
        u.setHomeDirectory(home.getAbsolutePath());
        if (escreve) {
            // Only the writing user gets WritePermission; with no authorities the other user can
            // log in and read, but uploads are refused.
            u.setAuthorities(Collections.singletonList(new WritePermission()));
        }
        return u;
    }
}
