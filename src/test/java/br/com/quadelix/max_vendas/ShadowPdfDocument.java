/*
 * Replaces PdfDocument's native calls under Robolectric so a report can be built and saved.
 * nativeStartPage gives each page a new recording canvas. finishPage stores each page's info and
 * canvas in order before the real finishPage runs. nativeWriteTo then turns the recorded text
 * draws into a small PDF: catalog, page tree and font first, then a page object and a content
 * stream for each page, then the cross-reference table and trailer. Only pages finished before
 * writeTo are written.
 */
package br.com.quadelix.max_vendas;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric (the host of the tests) has none of PdfDocument's native code: every document counts
 * as closed. This stands in for it: the pages' canvases are Robolectric's recording canvases, and
 * writeTo writes a PDF 1.4 file with each page's size and the texts drawn on it at their places
 * (Helvetica, WinAnsi), so a test can read what the report says.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument documento;
    /**
     * Kept in step with telas: index i of both lists belongs to the same finished page.
     */
    private final List<PdfDocument.PageInfo> paginas = new ArrayList<>();
    private final List<Canvas> telas = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long documento, int largura, int altura, int esquerda, int topo, int direita, int base) {
        // Each page draws on a canvas of its own, which finishing the page releases.
        return new Canvas().getNativeCanvasWrapper();
    }

    @Implementation
    protected void finishPage(PdfDocument.Page pagina) {
        paginas.add(pagina.getInfo());
        telas.add(pagina.getCanvas());
        // @Direct runs PdfDocument's own Java finishPage rather than this shadow, so its page
        // bookkeeping still happens.
        reflector(Original.class, documento).finishPage(pagina);
    }

    @Implementation
    protected void nativeFinishPage(long documento) {
    }

    @Implementation
    protected void nativeClose(long documento) {
    }

    @Implementation
    protected void nativeWriteTo(long documento, OutputStream saida, byte[] bloco) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> posicoes = new ArrayList<>();
        escrever(pdf, "%PDF-1.4\n");
        StringBuilder filhas = new StringBuilder();
        for (int i = 0; i < paginas.size(); i++) {
            // Object numbers are fixed: 1 catalog, 2 page tree, 3 font, then page i is 4 + 2i and
            // its stream 5 + 2i. With two pages, the kids are 4 and 6 and the streams are 5 and 7.
            filhas.append(4 + 2 * i).append(" 0 R ");
        }
        objeto(pdf, posicoes, "<< /Type /Catalog /Pages 2 0 R >>");
        objeto(pdf, posicoes, "<< /Type /Pages /Kids [" + filhas + "] /Count " + paginas.size() + " >>");
        objeto(pdf, posicoes, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < paginas.size(); i++) {
            PdfDocument.PageInfo info = paginas.get(i);
            StringBuilder conteudo = new StringBuilder();
            ShadowCanvas desenho = Shadow.extract(telas.get(i));
            for (int t = 0; t < desenho.getTextHistoryCount(); t++) {
                ShadowCanvas.TextHistoryEvent texto = desenho.getDrawnTextEvent(t);
                // PDF measures y from the bottom while the canvas measures it from the top, so
                // text drawn at y 100 on an 842-high page goes to 742. Backslashes are escaped
                // before parentheses so the added escapes are not doubled.
                conteudo.append("BT /F1 ").append(texto.paint.getTextSize()).append(" Tf ").append(texto.x).append(' ')
                        .append(info.getPageHeight() - texto.y).append(" Td (")
                        .append(texto.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj ET\n");
            }
            objeto(pdf, posicoes, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " " + info.getPageHeight()
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // /Length counts ISO-8859-1 bytes, the same encoding escrever uses to write the
            // stream.
            byte[] corpo = conteudo.toString().getBytes(StandardCharsets.ISO_8859_1);
            objeto(pdf, posicoes, "<< /Length " + corpo.length + " >>\nstream\n" + conteudo + "endstream");
        }
        // startxref must give the byte offset where the xref table begins, which is everything
        // written so far.
        int xref = pdf.size();
        // Entry 0 is the head of the free list that PDF requires. Each object then gets a 10-digit
        // offset in a 20-byte line.
        escrever(pdf, "xref\n0 " + (posicoes.size() + 1) + "\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            escrever(pdf, String.format("%010d 00000 n \n", posicao));
        }
        escrever(pdf, "trailer\n<< /Size " + (posicoes.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(saida);
    }

    private static void objeto(ByteArrayOutputStream pdf, List<Integer> posicoes, String corpo) {
        // The offset is recorded before the object is written, and the object number is the list
        // size after the add, so numbers follow call order.
        posicoes.add(pdf.size());
        escrever(pdf, (posicoes.size()) + " 0 obj\n" + corpo + "\nendobj\n");
    }

    private static void escrever(ByteArrayOutputStream pdf, String texto) {
        pdf.writeBytes(texto.getBytes(StandardCharsets.ISO_8859_1));
    }

    @ForType(PdfDocument.class)
    interface Original {
        @Direct
        void finishPage(PdfDocument.Page pagina);
    }
}
