package com.drateno.stubs.server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the SDK maker's servers: the files of the MAS house ads
 * (GET /resources/test-ads/NAME). A .png is a plain placeholder picture in one colour
 * (portrait or landscape after its name), a .mp4 a placeholder video file (only its "ftyp" box).
 */
public class MasTestAdsHandler extends StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/resources/test-ads/"};
    }

    @Override
    protected byte[] file(String path) throws Exception {
        if (path.endsWith(".png")) {
            boolean landscape = path.contains("landscape");
            BufferedImage image = new BufferedImage(landscape ? 64 : 36, landscape ? 36 : 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(path.contains("icon") ? 0xFFA000 : 0x1E88E5));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        return path.endsWith(".mp4") ? new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0} : null;
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        throw new Refused(404, 404, "not found");
    }
}
