// Part of the replacement server: the company's resource files (logo, ring tone), written by code as a small PNG and a small WAV.
package com.fenvirel.app.novusdriver.servidor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

final class Archivos {

    private Archivos() {
    }

    /**
     * Square PNG of the given size, filled with the color ("#RRGGBB") and a white band across it.
     */
    static byte[] logoPng(String color, int lado) {
        BufferedImage imagen = new BufferedImage(lado, lado, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, lado, lado);
        g.setColor(Color.WHITE);
        g.fillRect(0, lado / 3, lado, lado / 3);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try {
            ImageIO.write(imagen, "png", salida);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return salida.toByteArray();
    }

    /**
     * Mono 8 kHz 8-bit WAV: a 880 Hz tone of the given milliseconds.
     */
    static byte[] tonoWav(int milisegundos) {
        int muestrasPorSegundo = 8000;
        int muestras = muestrasPorSegundo * milisegundos / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + muestras).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + muestras).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(muestrasPorSegundo).putInt(muestrasPorSegundo).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(muestras);
        for (int i = 0; i < muestras; i++) {
            b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 880 * i / muestrasPorSegundo)));
        }
        return b.array();
    }
}
