/*
 * Loads three bitmap fonts, each a glyph sheet image plus a table of glyph metrics, together with
 * a shared character set, then draws, measures and word-wraps text with them through static
 * methods. The constructor must run before any static method, because it fills the static charset
 * and metric tables those methods index. A character's position in charset is its row in every
 * metrics table. Each row holds five bytes: source x, source y, width, height and a vertical
 * offset, read as unsigned when drawing. Text is measured before it is drawn so that lines can be
 * centred on x, and wrapping splits at spaces and fills lines greedily up to a maximum width.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer
{

        public FontRenderer() throws IOException
        {
            resourceStream = null;
            // The charset string is shared by all three fonts, so character i of charset selects
            // row i in each metrics table.
            charset = readText("/binary.data");
            mfontImage = Image.createImage("/mfont.png");
            DataInputStream dat = new DataInputStream(getClass().getResourceAsStream("/mfont.data"));
            // Each data stream starts with an unsigned glyph count byte, so up to 255 glyphs fit,
            // and a signed spacing byte. These are followed by five bytes per glyph.
            int glyphCount = dat.readByte() & 255;
            mfontSpacing = dat.readByte();
            mfontMetrics = new byte[glyphCount][5];
            for(int i = 0; i < glyphCount; i++)
            {
                for(int k = 0; k < 5; k++)
                    mfontMetrics[i][k] = dat.readByte();

            }

            dat.close();
            tfontImage = Image.createImage("/tfont.png");
            dat = new DataInputStream(getClass().getResourceAsStream("/tfont.data"));
            int glyphCount2 = dat.readByte() & 255;
            tfontSpacing = dat.readByte();
            tfontMetrics = new byte[glyphCount2][5];
            for(int i = 0; i < glyphCount2; i++)
            {
                for(int k = 0; k < 5; k++)
                    tfontMetrics[i][k] = dat.readByte();

            }

            dat.close();
            ofontImage = Image.createImage("/ofont.png");
            dat = new DataInputStream(getClass().getResourceAsStream("/ofont.data"));
            int glyphCount3 = dat.readByte() & 255;
            ofontSpacing = dat.readByte();
            ofontMetrics = new byte[glyphCount3][5];
            for(int i = 0; i < glyphCount3; i++)
            {
                for(int k = 0; k < 5; k++)
                    ofontMetrics[i][k] = dat.readByte();

            }

            dat.close();
            resourceStream.close();
            resourceStream = null;
            System.gc();
            System.out.println("koniec");
            // the space glyph takes the width of 'r'
            tfontMetrics[charset.indexOf(' ')][2] = tfontMetrics[charset.indexOf('r')][2];
            // The second font gets the same adjustment, while the first keeps its own space width;
            // both lines require charset to contain ' ' and 'r', or indexOf gives -1 and the
            // lookup throws.
            ofontMetrics[charset.indexOf(' ')][2] = ofontMetrics[charset.indexOf('r')][2];
        }

        /**
         * Draws the first noLines entries, each one centred horizontally on x and placed
         * lineHeight below the one before. When center is set, the whole block is also raised by
         * half its height: for example, 4 lines of height 10 start 20 above y. An empty line draws
         * nothing but still moves y down.
         */
        public static void drawLines(Graphics gfx, String lines[], int noLines, byte metrics[][], int lineHeight, Image img, int x, int y, 
                int spacing, boolean bold, boolean center)
        {
            if(center)
                y -= (noLines * lineHeight) / 2;
            for(int i = 0; i < noLines; i++)
            {
                if(lines[i].length() > 0)
                {
                    String line = lines[i];
                    int textStart;
                    // The '*' marker counts only when bold is set; otherwise a leading '*' is
                    // drawn as an ordinary glyph.
                    if(bold && line.charAt(0) == '*')
                    {
                        // a leading '*' marks a bold line: the marker is skipped and each glyph drawn twice
                        textStart = -measureText(line.substring(1), metrics, spacing, true) / 2;
                        for(int c = 1; c < line.length(); c++)
                        {
                            int glyphIdx = charset.indexOf(line.charAt(c));
                            drawChar(gfx, line.charAt(c), metrics, img, x + textStart, y);
                            // The second copy sits one pixel to the right, so each glyph advances
                            // one extra pixel, which matches measureText with its doubled-glyph
                            // flag set.
                            drawChar(gfx, line.charAt(c), metrics, img, x + textStart + 1, y);
                            textStart += metrics[glyphIdx][2] + spacing + 1;
                        }
                    } else
                    {
                        textStart = -measureText(line, metrics, spacing, false) / 2;
                        for(int c = 0; c < line.length(); c++)
                        {
                            int glyphIdx = charset.indexOf(line.charAt(c));
                            drawChar(gfx, line.charAt(c), metrics, img, x + textStart, y);
                            textStart += metrics[glyphIdx][2] + spacing;
                        }
                    }
                }
                y += lineHeight;
            }

        }

        /**
         * Copies the glyph's rectangle from the sheet untransformed, anchored top-left and lowered
         * by the glyph's offset byte. A space draws nothing, but callers still advance past it by
         * the space width. A character missing from charset gives index -1, and the metrics lookup
         * throws.
         */
        private static void drawChar(Graphics gfx, char c, byte metrics[][], Image img, int x, int y)
        {
            int glyphIdx = charset.indexOf(c);
            if(c == ' ')
                return;
            int startX = metrics[glyphIdx][0] & 255;
            int startY = metrics[glyphIdx][1] & 255;
            int charWidth = metrics[glyphIdx][2] & 255;
            int charHeight = metrics[glyphIdx][3] & 255;
            int charYOffset = metrics[glyphIdx][4] & 255;
            gfx.drawRegion(img, startX, startY, charWidth, charHeight, 0, x, y + charYOffset, 0);
        }

        /**
         * Adds each glyph's width plus spacing, plus one more for doubled glyphs, then subtracts
         * one for the trailing gap. For example, widths 5 and 3 with spacing 1 give 6 + 4 - 1 = 9.
         * An empty string returns -1.
         */
        private static int measureText(String text, byte metrics[][], int spacing, boolean shadowedText)
        {
            int length = 0;
            for(int c = 0; c < text.length(); c++)
            {
                int glyphIdx = charset.indexOf(text.charAt(c));
                if(shadowedText)
                    length += metrics[glyphIdx][2] + spacing + 1;
                else
                    length += metrics[glyphIdx][2] + spacing;
            }

            return length - 1;
        }

        /**
         * Draws one line starting at x, or centred on x when center is set. With shadowedText,
         * each glyph is drawn twice one pixel apart and the advance grows by one, matching the
         * width measureText reports.
         */
        public static void drawText(Graphics gfx, String text, byte metrics[][], Image img, int x, int y, int spacing, 
                boolean shadowedText, boolean center)
        {
            int textStart = 0;
            int glyphIdx = 0;
            if(center)
                textStart = -measureText(text, metrics, spacing, shadowedText) / 2;
            for(int c = 0; c < text.length(); c++)
            {
                glyphIdx = charset.indexOf(text.charAt(c));
                if(shadowedText)
                {
                    drawChar(gfx, text.charAt(c), metrics, img, x + textStart, y);
                    drawChar(gfx, text.charAt(c), metrics, img, x + textStart + 1, y);
                    textStart += metrics[glyphIdx][2] + spacing + 1;
                } else
                {
                    drawChar(gfx, text.charAt(c), metrics, img, x + textStart, y);
                    textStart += metrics[glyphIdx][2] + spacing;
                }
            }

        }

        /**
         * Splits text into words at spaces and packs them greedily into lines whose tracked width
         * stays under maxWidth, returning the lines. Each word is followed by a space in its line.
         * A word that is a lone '|' closes the current line, and any single-character word is
         * appended even past the width.
         */
        public static String[] wrapText(byte metrics[][], String text, int maxWidth, int spacing)
        {
            Vector textLines = new Vector(1, 1);
            int totalLength = 0;
            int totalLines = 0;
            int lineLength = 0;
            int endPos = 0;
            // The leading space puts a space before every word, so the space count equals the word
            // count. For example, "ab cd" becomes " ab cd", with two spaces and two words.
            text = (new StringBuffer()).append(" ").append(text).toString();
            for(int i = 0; i < text.length(); i++)
                if(text.charAt(i) == ' ')
                    totalLines++;

            String words[] = new String[totalLines + 1];
            words[0] = Integer.toString(totalLines);
            totalLines = 0;
            int spaceAt = 0;
            // Each pass finds the next space and takes the text up to the following space or the
            // end of the text. Stepping spaceAt past the space just found means the loop ends once
            // indexOf returns -1. Consecutive spaces produce empty words.
            while(spaceAt > -1) 
            {
                spaceAt = text.indexOf(" ", spaceAt);
                if(spaceAt >= 0)
                {
                    endPos = text.indexOf(" ", spaceAt + 1);
                    if(endPos < 0)
                        endPos = text.length();
                    words[totalLines++] = text.substring(spaceAt + 1, endPos);
                    if(spaceAt > -1)
                        spaceAt++;
                }
            }
            totalLines = 0;
            lineLength = 0;
            String currentLine = "";
            for(int i = 0; i < words.length - 1; i++)
            {
                // Words are measured with a spacing of 1, and each one also reserves the width of
                // the space glyph, so lineLength tracks the words together with their separating
                // spaces.
                totalLength = measureText(words[i], metrics, 1, false);
                // a lone '|' forces a line break
                if(words[i].length() == 1 && words[i].charAt(0) == '|')
                {
                    textLines.addElement(currentLine);
                    currentLine = "";
                    totalLines++;
                    lineLength = 0;
                    lineLength += totalLength;
                    lineLength += metrics[charset.indexOf(" ")][2];
                } else
                if(words[i].length() == 1 || lineLength + totalLength < maxWidth)
                {
                    currentLine = (new StringBuffer()).append(currentLine).append(words[i]).append(" ").toString();
                    lineLength += totalLength;
                    lineLength += metrics[charset.indexOf(" ")][2];
                } else
                {
                    // The finished line is stored and the word starts the next one. If the very
                    // first word is already too wide, an empty first line is stored.
                    textLines.addElement(currentLine);
                    currentLine = (new StringBuffer()).append("").append(words[i]).append(" ").toString();
                    totalLines++;
                    lineLength = 0;
                    lineLength += totalLength;
                    lineLength += metrics[charset.indexOf(" ")][2];
                }
            }

            textLines.addElement(currentLine);
            // totalLines counts line breaks, so the number of lines is totalLines + 1, including
            // the final line added above.
            String linesArray[] = new String[totalLines + 1];
            for(int i = 0; i < totalLines + 1; i++)
                linesArray[i] = textLines.elementAt(i).toString();

            return linesArray;
        }

        /**
         * Splits words the same way as wrapText, but draws each line through drawText as soon as
         * it closes, moving down by lineHeight each time. Spacing is zero throughout, and there is
         * no '|' break or single-character exception.
         */
        public static void drawWrappedText(Graphics gfx, byte metrics[][], int lineHeight, Image img, String text, int x, int y, 
                int maxLines, int maxWidth, boolean shadowedText, boolean centerText)
        {
            int maxPosY = 0;
            int totalLength = 0;
            int totalLines = 0;
            int lineLength = 0;
            int endPos = 0;
            text = (new StringBuffer()).append(" ").append(text).toString();
            for(int i = 0; i < text.length(); i++)
                if(text.charAt(i) == ' ')
                    totalLines++;

            String words[] = new String[totalLines + 1];
            words[0] = Integer.toString(totalLines);
            totalLines = 0;
            int spaceAt = 0;
            while(spaceAt > -1) 
            {
                spaceAt = text.indexOf(" ", spaceAt);
                if(spaceAt >= 0)
                {
                    endPos = text.indexOf(" ", spaceAt + 1);
                    if(endPos < 0)
                        endPos = text.length();
                    words[totalLines++] = text.substring(spaceAt + 1, endPos);
                    if(spaceAt > -1)
                        spaceAt++;
                }
            }
            totalLines = 0;
            lineLength = 0;
            String currentLine = "";
            for(int i = 0; i < words.length - 1; i++)
            {
                // Words are measured with zero spacing, matching the zero spacing passed to
                // drawText.
                totalLength = measureText(words[i], metrics, 0, false);
                if(lineLength + totalLength < maxWidth)
                {
                    currentLine = (new StringBuffer()).append(currentLine).append(words[i]).append(" ").toString();
                    lineLength += totalLength;
                    lineLength += metrics[charset.indexOf(" ")][2];
                } else
                {
                    // If the first word already exceeds maxWidth, an empty line is drawn and y
                    // still moves down.
                    drawText(gfx, currentLine, metrics, img, x, y, 0, shadowedText, centerText);
                    currentLine = (new StringBuffer()).append("").append(words[i]).append(" ").toString();
                    y += lineHeight;
                    lineLength = 0;
                    lineLength += totalLength;
                    lineLength += metrics[charset.indexOf(" ")][2];
                }
            }

            // The last line is always drawn. For empty text it holds only a space, which draws
            // nothing visible.
            drawText(gfx, currentLine, metrics, img, x, y, 0, shadowedText, centerText);
        }

        /**
         * Reads the whole resource as UTF-8 text through readChars in chunks of 2000 characters,
         * then removes a leading byte order mark. Any exception while reading ends the read
         * silently, and only the chunks already appended are kept.
         */
        private String readText(String file)
            throws IOException
        {
            int BOM = 65279;
            resourceStream = getClass().getResourceAsStream(file);
            String retval = new String();
            char tbuf[] = new char[2000];
            try
            {
                int noCharactersRead;
                // A full buffer of 2000 characters means more text may follow. A shorter count
                // marks the end, and that remainder is appended once.
                while((noCharactersRead = readChars(tbuf, 0, 2000)) == 2000) 
                    retval = retval.concat(new String(tbuf, 0, 2000));
                retval = retval.concat(new String(tbuf, 0, noCharactersRead));
            }
            catch(Exception exception) { }
            // A byte order mark that arrives as three separate characters is cut as three
            // characters; one decoded to a single character is cut by the check below.
            if(retval.indexOf("\u00ef\u00bb\u00bf") == 0 || retval.indexOf(15711167) == 0)
                retval = retval.substring(3, retval.length());
            if(retval.indexOf(BOM) == 0)
                retval = retval.substring(1, retval.length());
            resourceStream.close();
            return retval;
        }

        /**
         * Decodes up to len UTF-8 characters from resourceStream into cbuf starting at offs,
         * returning how many were stored, and stops early at the end of the stream. A lead byte
         * below 128 stands alone, one below 224 takes one continuation byte, and any other takes
         * two. For example, bytes C3 B3 give (3 << 6) | 51 = 243.
         */
        private int readChars(char cbuf[], int offs, int len)
            throws IOException
        {
            int offsetc = offs;
            int totallen;
            for(totallen = 0; len > 0; totallen++)
            {
                int symbol = resourceStream.read();
                if(symbol < 0)
                    break;
                if(symbol < 128)
                    cbuf[offsetc] = (char)symbol;
                else
                if(symbol < 224)
                    cbuf[offsetc] = (char)(((symbol & 31) << 6) | resourceStream.read() & 63);
                else
                    cbuf[offsetc] = (char)(((symbol & 15) << 12) | ((resourceStream.read() & 63) << 6) | resourceStream.read() & 63);
                offsetc++;
                len--;
            }

            return totallen;
        }

        /**
         * Null until the constructor runs; every static method looks up glyph rows through it.
         */
        private static String charset;
        /**
         * Each of the three fonts has a sheet image, glyph rows and a spacing value, all read from
         * its own data file.
         */
        public static byte mfontMetrics[][];
        public static int mfontSpacing;
        public static Image mfontImage;
        public static byte tfontMetrics[][];
        public static int tfontSpacing;
        public static Image tfontImage;
        public static byte ofontMetrics[][];
        public static int ofontSpacing;
        public static Image ofontImage;
        /**
         * The stream readChars reads from; readText sets it.
         */
        private InputStream resourceStream;
}
