/*
 * Serializes and parses the UDP messages used by MulticastClient and MulticastServer. toBytes
 * writes the fields in order into one array, and fromBytes reads them back at fixed offsets. Text
 * and extra are present only when hasText is 1.
 */
package app.net;

import core.util.draw.DrawUtils;

import java.util.Vector;

public class Packet {
    public int command;
    public int sequence;
    public int hasText;
    public String text;
    public int extra;

    public Packet() {
    }

    public Packet(int command, int hasText)
    {
        this.command = command;
        this.hasText = hasText;
    }

    // Layout: total length, command, sequence, hasText and, if hasText is 1, text length, text, extra
    public byte[] toBytes()
    {
        Vector<byte[]> vector;
        int size;
        vector = new Vector<byte[]>();
        size = 0;
        vector.add(DrawUtils.intToBytes(command));
        size += 4;
        vector.add(DrawUtils.intToBytes(sequence));
        size += 4;
        vector.add(DrawUtils.intToBytes(hasText));
        size += 4;
        if(hasText == 1)
        {
            // Uses the platform default charset, and fromBytes decodes with that same default.
            byte textBytes[] = text.getBytes();
            int textLength = textBytes.length;
            vector.add(DrawUtils.intToBytes(textLength));
            size += 4;
            vector.add(textBytes);
            vector.add(DrawUtils.intToBytes(extra));
            size = size + textLength + 4;
        }
        // The leading length counts everything after itself. Without text, size is 12 and the
        // array is 16 bytes; with 3 text bytes, size is 23 and the array is 27.
        int total = size + 4;
        byte result[] = new byte[total];
        byte lengthBytes[] = DrawUtils.intToBytes(size);
        int pos = 0;
        for(int n = 0; n < lengthBytes.length; n++)
        {
            result[pos] = lengthBytes[n];
            pos++;
        }

        for(int k = 0; k < vector.size(); k++)
        {
            byte part[] = vector.get(k);
            for(int m = 0; m < part.length; m++)
            {
                result[pos] = part[m];
                pos++;
            }

        }

        return result;
    }

    public void fromBytes(byte data[])
    {
        // The leading length is skipped, since every offset is fixed from 0.
        DrawUtils.readInt(data, 0);
        command = DrawUtils.readInt(data,4);
        sequence = DrawUtils.readInt(data,8);
        hasText = DrawUtils.readInt(data,12);
        if(hasText==1)
        {
            int length = DrawUtils.readInt(data,16);
            // Text starts at offset 20 and extra follows it, for example at 23 when there are 3
            // text bytes; callers check the length first, as hasValidText does.
            text = new String(data, 20, length);
            extra = DrawUtils.readInt(data,length+20);
        }
    }
}
