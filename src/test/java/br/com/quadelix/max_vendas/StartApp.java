package br.com.quadelix.max_vendas;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.emoji.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start command (README): runs the app under Robolectric, the host here, and writes the main
 * menu's screenshot to target/principal.png. Run it with: mvn -B test -Dtest=StartApp
 * The host's part: the phone's identity, the permissions the user grants when the app asks, the
 * back office's FTP server (its stand-in, BackOfficeFtp) and the screen. The device it starts has been
 * set up once as the app does it: support saved the company in Configuração, the company was chosen,
 * and Sincronizar received the registrations from the back office.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BackOfficeFtp backOffice = new BackOfficeFtp(Files.createTempDirectory("backoffice").toFile());
        try {
            Dados.iniciar("354987010203040").pause().stop().destroy();
            ActivityConfig config = Robolectric.buildActivity(ActivityConfig.class).setup().get();
            config.empId.setText("1");
            config.empRazao.setText("DISTRIBUIDORA MODELO LTDA");
            config.empCnpj.setText("12345678000195");
            config.ftpIp.setText("127.0.0.1:" + backOffice.porta);
            config.ftpUsuario.setText("vendedor");
            config.ftpSenha.setText("segredo");
            config.empUsuId.setText("7");
            config.findViewById(R.id.ac_OKSalvar).performClick();
            AppUtils.setEmpId(app, 1);
            ActivitySincronizar sincronizar = Robolectric.buildActivity(ActivitySincronizar.class).setup().get();
            sincronizar.findViewById(R.id.btnReceberCadastros).performClick();
            Dados.confirmar();
        } finally {
            backOffice.servidor.stop();
        }

        ActivityPrincipal principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        Dados.idle();
        View tela = principal.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        try (FileOutputStream png = new FileOutputStream(new File("target", "principal.png"))) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
