/*
 * Splits a buffered TCP byte stream into complete packets according to an ELogicType and reports
 * each one, with a message code, to a ProcessRecdDataEvents listener. The two processBytesRecd
 * overloads run the same kind of loop, one for a server-side IoSession and one for a client-side
 * TCPConnector. Only the connector version writes a reply when Htbt.isHtBt accepts a header. Each
 * pass reads a four-byte header as two shorts and returns the whole buffer when too few bytes have
 * arrived; otherwise it cuts one packet off with chopOff and loops. The caller keeps the returned
 * tail and prepends it to its next read, and sendData frames outgoing bytes with ComprMsgPkt.
 */
package lib;

import Valtazo.Network.TCP.Client.Connectors.TCPConnector;

import compress.CompressPacket;
import compress.EncryptDecrypt;
import compress.Htbt;

import enums.ELogicType;

import org.apache.mina.core.session.IoSession;

import structure.ComprMsgPkt;
import structure.TypeConverter;

import utils.GlobalClass;

public class ProcessReceivedData
{

	/**
	 * Receives every parsed packet and every error. The parser keeps no buffer of its own, so the
	 * caller owns the carry-over.
	 */
	private ProcessRecdDataEvents prd;
	private final ELogicType logicType;

	
	public ProcessReceivedData(ProcessRecdDataEvents process, ELogicType logicType)
	{
		this.prd = process;
		this.logicType = logicType;
	}

    /**
     * Server-side parser. Returns the unconsumed tail when a packet is incomplete, or an empty
     * array when all bytes were used or an exception stopped parsing. In the exception case the
     * buffered bytes are discarded after onError.
     */
    public byte[] processBytesRecd(IoSession s, byte[] RemainingBytes)
    {
        short iMsgCLen;
        short iMsgUCLen;
        int iLength;
        byte[] bProcess;

        try
        {
            while (RemainingBytes.length > 0)
            {
                // Fewer than four bytes cannot hold the two header shorts, so they are kept until
                // more data arrives.
                if (RemainingBytes.length < 4)
                {
                    return RemainingBytes;
                }

                switch (logicType)
                {
                    case NOCOMPRESSION_SIMPLE_ENCRYPT:
                        System.out.println("processBytesRecd-> NOCOMPRESSION_SIMPLE_ENCRYPT");
                        // The whole remaining buffer is decrypted on each pass. The header is read
                        // from the decrypted copy, while the completeness check uses the raw
                        // buffer length.
                        byte[] bDecrypted = new EncryptDecrypt().decrypt(RemainingBytes);
                        iMsgCLen = TypeConverter.byteToShort(bDecrypted[0], bDecrypted[1]);
                        iMsgUCLen = TypeConverter.byteToShort(bDecrypted[2], bDecrypted[3]);
                        // The first short counts the whole packet including its own four-byte
                        // header, so values below 4 are rejected; the second short is passed on as
                        // the message code.
                        checkLength(iMsgCLen, 4);

                        if (RemainingBytes.length < iMsgCLen)
                        {
                            return RemainingBytes;
                        }

                        bProcess = new byte[iMsgCLen - 4];
                        System.arraycopy(bDecrypted, 4, bProcess, 0, bProcess.length);

                        RemainingBytes = chopOff(RemainingBytes, iMsgCLen);
                        prd.onDataReceived(s, bProcess, iMsgUCLen);

                        continue;
                        
                    case NOCOMPRESSION:
                    case NOCOMMPRESSPACKETWITH_MSGCODELENGTH:
                    System.out.println("processBytesRecd-> NOCOMPRESSION | NOCOMMPRESSPACKETWITH_MSGCODELENGTH");
                        // Example: header length 10 with 14 bytes buffered takes bytes 0-9 as the
                        // packet and passes on 6 payload bytes, or all 10 for
                        // NOCOMMPRESSPACKETWITH_MSGCODELENGTH. The remaining 4 bytes are read as
                        // the next header.
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);
                        checkLength(iMsgCLen, 4);

                        if (RemainingBytes.length < iMsgCLen)
                        {
                            return RemainingBytes;
                        }

                        // This type keeps the four-byte header in the delivered packet, so the
                        // listener reads length and code itself.
                        if (logicType == ELogicType.NOCOMMPRESSPACKETWITH_MSGCODELENGTH)
                        {
                             bProcess = new byte[iMsgCLen];
                             System.arraycopy(RemainingBytes, 0, bProcess, 0, iMsgCLen);
                        }
                        else
                        {
                            bProcess = new byte[iMsgCLen - 4];
                            System.arraycopy(RemainingBytes, 4, bProcess, 0, bProcess.length);
                        }
                        
                        RemainingBytes = chopOff(RemainingBytes, iMsgCLen);
                        prd.onDataReceived(s, bProcess, iMsgUCLen); //send event

                        continue;

                    case IPSTANOCOMPRESSION:
                        System.out.println("processBytesRecd-> IPSTANOCOMPRESSION");
                        // Here the header roles swap: the second short is the total packet length
                        // and the first is the message code. The packet is delivered whole, header
                        // included.
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);

                        if (new Htbt().isHtBt(iMsgCLen, iMsgUCLen, RemainingBytes))
                        {
                            // A header accepted by isHtBt is taken as a six-byte packet and
                            // dropped without being delivered.
                            RemainingBytes = chopOff(RemainingBytes, 6);
                            continue;
                        }

                        // A total length of at least 1 keeps the loop advancing; a zero or
                        // negative length ends parsing through the catch block.
                        checkLength(iMsgUCLen, 1);

                        if (RemainingBytes.length < iMsgUCLen)
                        {
                            return RemainingBytes;
                        }

                        bProcess = new byte[iMsgUCLen];
                        System.arraycopy(RemainingBytes, 0, bProcess, 0, bProcess.length);

                        RemainingBytes = chopOff(RemainingBytes, iMsgUCLen);
                        prd.onDataReceived(s, bProcess, iMsgCLen);

                        continue;
                        
                    case IPSTACOMPRESSION:
                        System.out.println("processBytesRecd-> IPSTACOMPRESSION");
                        // The first short is the body length after the four-byte header and the
                        // second is its length once decompressed.
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);
                        
                        if (new Htbt().isHtBt(iMsgCLen, iMsgUCLen, RemainingBytes))
                        {
                            RemainingBytes = chopOff(RemainingBytes, 6);
                            continue;
                        }

                        // Example: body length 20 needs 24 buffered bytes; with 30 present, 24 are
                        // consumed and 6 remain.
                        if (RemainingBytes.length < (iMsgCLen + 4))
                        {
                            return RemainingBytes;
                        }

                        checkLength(iMsgCLen, 0);
                        checkLength(iMsgUCLen, 0);
                        bProcess = getBytes2Proc(RemainingBytes, iMsgCLen, iMsgUCLen);

                        RemainingBytes = chopOff(RemainingBytes, (iMsgCLen + 4));
                        // The failed packet was already cut off above, so parsing moves on to the
                        // next one; the failure was reported inside getBytes2Proc.
                        if (bProcess == null)
                        {
                            continue;
                        }
                        // The decoded body repeats the outer layout: two shorts followed by data.
                        iMsgCLen = TypeConverter.byteToShort(bProcess[0], bProcess[1]);
                        iMsgUCLen = TypeConverter.byteToShort(bProcess[2], bProcess[3]);

                        // the whole packet is passed on, with its leading length as the message code
                        prd.onDataReceived(s, bProcess, iMsgCLen);

                        continue;
                        
                    default:
                        System.out.println("processBytesRecd-> DEFAULT");
                        System.out.println("processBytesRecd -> " + GlobalClass.printBytes(RemainingBytes));
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);
                        // Six bytes accepted by isHtBt are skipped here without any reply, unlike
                        // in the connector overload.
                        if (new Htbt().isHtBt(iMsgCLen, iMsgUCLen, RemainingBytes))
                        {
                            RemainingBytes = chopOff(RemainingBytes, 6);
                            continue;
                        }
                        
                        if (RemainingBytes.length < (iMsgCLen + 4))
                        {
                            return RemainingBytes;
                        }

                        checkLength(iMsgCLen, 0);
                        checkLength(iMsgUCLen, 0);
                        bProcess = getBytes2Proc(RemainingBytes, iMsgCLen, iMsgUCLen);

                        RemainingBytes = chopOff(RemainingBytes, (iMsgCLen + 4));

                        if (bProcess == null)
                        {
                            continue;
                        }

                        iMsgCLen = TypeConverter.byteToShort(bProcess[0], bProcess[1]); //Get the 1st 2 bytes which is the total length allotted for the data
                        iMsgUCLen = TypeConverter.byteToShort(bProcess[2], bProcess[3]); //Get the next 2 bytes which represents the message code

                        // This type delivers the decoded body with its inner header. Other types
                        // first check that the inner length is at least 4, then strip those four
                        // bytes.
                        if (logicType == ELogicType.COMMPRESSPACKETWITH_MSGCODELENGTH)
                        {
                            prd.onDataReceived(s, bProcess, iMsgUCLen);
                        }
                        else
                        {
                            checkLength(iMsgCLen, 4);
                            // Example: inner length 12 yields an 8-byte payload copied from offset
                            // 4 of the decoded body.
                            iLength = iMsgCLen - 4; //remove the first 4 bytes
                            byte[] bData = new byte[iLength];
                            System.arraycopy(bProcess, 4, bData, 0, bData.length);

                            prd.onDataReceived(s, bData, iMsgUCLen);
                        }

                        continue;
                }
            }
        }
        catch (Exception e)
        {
            // Any checkLength failure, bad index or listener exception lands here. Returning an
            // empty array drops whatever was still buffered, so parsing restarts with the next
            // bytes received.
            prd.onError("Error in process data method:" + this.getClass().getName(), e);
        }
        return new byte[0];
    }


    /**
     * Client-side counterpart of the overload above. It also writes replies through the connector
     * when isHtBt accepts a header.
     */
    public byte[] processBytesRecd(TCPConnector connector, byte[] RemainingBytes)
    {
        short iMsgCLen;
        short iMsgUCLen;
        int iLength;
        byte[] bProcess;

        try
        {
            while (RemainingBytes.length > 0)
            {
                if (RemainingBytes.length < 4)
                {
                    return RemainingBytes;
                }

                switch (logicType)
                {
                    case NOCOMPRESSION_SIMPLE_ENCRYPT:
                        byte[] bDecrypted = new EncryptDecrypt().decrypt(RemainingBytes);
                        iMsgCLen = TypeConverter.byteToShort(bDecrypted[0], bDecrypted[1]);
                        iMsgUCLen = TypeConverter.byteToShort(bDecrypted[2], bDecrypted[3]);
                        checkLength(iMsgCLen, 4);

                        if (RemainingBytes.length < iMsgCLen)
                        {
                            return RemainingBytes;
                        }

                        bProcess = new byte[iMsgCLen - 4];
                        System.arraycopy(bDecrypted, 4, bProcess, 0, bProcess.length);

                        RemainingBytes = chopOff(RemainingBytes, iMsgCLen);
                        prd.onDataReceived(connector, bProcess, iMsgUCLen);

                        continue;

                    case IPSTANOCOMPRESSION:
                        // an echoed heartbeat is dropped; the packet after it is read from its own header
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);

                        if (new Htbt().isHtBt(iMsgCLen, iMsgUCLen, RemainingBytes))
                        {
                            // The first six bytes are sent back unchanged on the connector before
                            // they are consumed.
                            bProcess = new byte[6];
                            System.arraycopy(RemainingBytes, 0, bProcess, 0, 6);
                            connector.SendData(bProcess, 0, bProcess.length);

                            RemainingBytes = chopOff(RemainingBytes, 6);
                            continue;
                        }
                        else
                        {
                            checkLength(iMsgUCLen, 1);
                        }

                        if (RemainingBytes.length < iMsgUCLen)
                        {
                            return RemainingBytes;
                        }

                        bProcess = new byte[iMsgUCLen];
                        System.arraycopy(RemainingBytes, 0, bProcess, 0, bProcess.length);

                        RemainingBytes = chopOff(RemainingBytes, iMsgUCLen);
                        prd.onDataReceived(connector, bProcess, iMsgCLen);

                        continue;
                        
                    case NOCOMPRESSION:
                    case NOCOMMPRESSPACKETWITH_MSGCODELENGTH:
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);
                        checkLength(iMsgCLen, 4);

                        if (RemainingBytes.length < iMsgCLen)
                        {
                            return RemainingBytes;
                        }

                        if (logicType == ELogicType.NOCOMMPRESSPACKETWITH_MSGCODELENGTH)
                        {
                             bProcess = new byte[iMsgCLen];
                             System.arraycopy(RemainingBytes, 0, bProcess, 0, iMsgCLen);
                        }
                        else
                        {
                            bProcess = new byte[iMsgCLen - 4];
                            System.arraycopy(RemainingBytes, 4, bProcess, 0, bProcess.length);
                        }

                        RemainingBytes = chopOff(RemainingBytes, iMsgCLen);
                        prd.onDataReceived(connector, bProcess, iMsgUCLen); //send event

                        continue;

                    default:
                        iMsgCLen = TypeConverter.byteToShort(RemainingBytes[0], RemainingBytes[1]);
                        iMsgUCLen = TypeConverter.byteToShort(RemainingBytes[2], RemainingBytes[3]);

                        // Here the reply is a fresh packet from Htbt.getHtBtByte, not the received
                        // bytes, and the connector name is logged to standard error.
                        if (new Htbt().isHtBt(iMsgCLen, iMsgUCLen, RemainingBytes))
                        {
                            System.err.println("HeartBeat "+connector.getName());
                            bProcess = new Htbt().getHtBtByte();
                            connector.SendData(bProcess, 0, bProcess.length);

                            RemainingBytes = chopOff(RemainingBytes, 6);
                            continue;
                        }

                        if (RemainingBytes.length < (iMsgCLen + 4))
                        {
                            return RemainingBytes;
                        }

                        checkLength(iMsgCLen, 0);
                        checkLength(iMsgUCLen, 0);
                        bProcess = getBytes2Proc(RemainingBytes, iMsgCLen, iMsgUCLen);

                        RemainingBytes = chopOff(RemainingBytes, (iMsgCLen + 4));

                        if (bProcess == null)
                        {
                            continue;
                        }

                        iMsgCLen = TypeConverter.byteToShort(bProcess[0], bProcess[1]);
                        iMsgUCLen = TypeConverter.byteToShort(bProcess[2], bProcess[3]);

                        // IPSTACOMPRESSION falls into this default branch in the client overload.
                        // It gets the decoded body with its inner header and the second inner
                        // short as code, while the server overload passes the first inner short
                        // instead.
                        if (logicType == ELogicType.COMMPRESSPACKETWITH_MSGCODELENGTH || logicType == ELogicType.IPSTACOMPRESSION )
                        {
                            prd.onDataReceived(connector, bProcess, iMsgUCLen);
                        }
                        else
                        {
                            checkLength(iMsgCLen, 4);
                            iLength = iMsgCLen - 4; //remove the first 4 bytes
                            byte[] bData = new byte[iLength];
                            System.arraycopy(bProcess, 4, bData, 0, bData.length);

                            prd.onDataReceived(connector, bData, iMsgUCLen);
                        }

                        continue;

                }
            }
        }
        catch (Exception e)
        {
            // The message records how many buffered bytes remained when parsing failed.
            prd.onError("bytesRecd: " + RemainingBytes.length + "Error in process data method:" + this.getClass().getName(), e);
        }
        return new byte[0];
    }

    /**
     * Copies the body that follows the four-byte header and decompresses it with CompressPacket
     * when the two lengths differ. On failure it reports to prd and returns null instead of
     * throwing.
     */
    private byte[] getBytes2Proc(byte[] RemainingBytes, int iMsgCLen, int iMsgUCLen) throws Exception
    {
        byte[] bProc = new byte[0];
        try
        {
            // Equal lengths mean the body was not compressed, so iMsgUCLen bytes are copied
            // straight from offset 4.
            if (iMsgCLen == iMsgUCLen)
            {
                bProc = new byte[iMsgUCLen];//create buffer
                System.arraycopy(RemainingBytes, 4, bProc, 0, bProc.length);//copy to a buffer to process removing the 4 leading bytes
            }
            else
            {
                byte[] bTrimmed = new byte[iMsgCLen];
                System.arraycopy(RemainingBytes, 4, bTrimmed, 0, bTrimmed.length);

                //Decompress the data
                CompressPacket compress = new CompressPacket();
                bProc = compress.decompress(bTrimmed, iMsgCLen, iMsgUCLen);
            }
        }
        catch (Exception e)
        {
            prd.onError("bytesRecd: " + RemainingBytes.length + "iMsgCLen: " + iMsgCLen + "iMsgUCLen: " + iMsgUCLen + "Error in getBytes2Proc data method:" + this.getClass().getName(), e);
            return null;
        }
        return bProc;
    }

    /**
     * Throws so that the enclosing processBytesRecd catch block reports the bad length and
     * abandons the buffer.
     */
    private void checkLength(int iLen, int iMin) throws Exception
    {
        if (iLen < iMin)
        {
            throw new Exception("Invalid packet length: " + iLen);
        }
    }

    /*
     * Returns a byte array with the rest of bytes
     */
    private byte[] chopOff(byte[] bytes, int iLen) throws Exception
    {
        byte[] bA8;
        try
        {
            // Example: a 10-byte array cut at 4 returns its last 6 bytes, and cut at 10 returns an
            // empty array. A cut longer than the array returns it unchanged.
            if (bytes.length > iLen) //has more length
            {
                bA8 = new byte[bytes.length - iLen];
                System.arraycopy(bytes, iLen, bA8, 0, bA8.length);
                return bA8;
            }
            else if (bytes.length == iLen) //equal
            {
                return bA8 = new byte[0];
            }
        }
        catch (Exception e)
        {
            prd.onError("bytes: " + bytes.length + "iLen: " + iLen + "Error in chopOff data method:" + this.getClass().getName(), e);
            return bA8 = new byte[0];
        }
        return bytes;
    }

    /**
     * Frames bData with ComprMsgPkt.getBytes and writes the result on the given connector.
     * Failures go to prd.onError and are not rethrown.
     */
    public void sendData(byte[] bData, TCPConnector connector)
    {
        try
        {
            ComprMsgPkt msgPkt = new ComprMsgPkt();
            byte[] bPkt = msgPkt.getBytes(bData);
            connector.SendData(bPkt, 0, bPkt.length);
        }
        catch (Exception e)
        {
            prd.onError("Error in sendData method:" + this.getClass().getName(), e);
        }
    }


}
