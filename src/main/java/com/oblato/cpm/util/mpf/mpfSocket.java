/*
 * Runs text commands against a remote peer over the encrypted connection inherited from
 * cryptoSocket, moving text lines and binary payloads in both directions. doCommand splits the
 * command, lets processOperationType classify it and processIOStreams open any named file, then
 * sends the command and drives a state loop in which readText, writeText, readBinary and
 * writeBinary each return the next state. putLine zero-terminates each record, pads it to 8-byte
 * blocks and passes it through des1, des2, des1, and getLine reverses this; binary payloads carry
 * an MD5 digest after the data. The data streams, sizes, flags and error code live in fields that
 * these methods share across one command.
 */
package com.oblato.cpm.util.mpf;

import com.oblato.cpm.util.cskt.CsktException;
import com.oblato.cpm.util.cskt.cryptoSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

/**
 * Each instance holds one connection plus the per-command state below; every constructor passes
 * 4105 to cryptoSocket, along with the host and password where they are given.
 */
public class mpfSocket extends cryptoSocket implements mpfSocketConst
{

    /**
     * Source for writeText and writeBinary, set by setInputStream or opened from the file named in
     * a put command.
     */
    private InputStream inData = null;
    /**
     * Sink for readText and readBinary; processIOStreams supplies a ByteArrayOutputStream for
     * non-binary commands that have none, and getLastResult reads it back.
     */
    private OutputStream outData = null;

    /**
     * Tokens of the current command; processIOStreams removes the filename token before
     * mergeCommand rebuilds the line that is sent.
     */
    private String[] m_cmdArray = null;

    /**
     * Set by processOperationType from the command word: send means data goes to the peer, bin
     * selects the binary paths, and file means a filename token is expected.
     */
    private boolean sendOperation = false;
    private boolean binOperation = false;
    private boolean fileOperation = false;

    /**
     * Result code of the last command; zero means success, and doCommand throws when it is not
     * zero.
     */
    private int m_err;

    /**
     * Payload byte count: for a send it is the input length, for a receive it comes from the
     * BINARY tag.
     */
    private long m_binSize = 0;
    /**
     * Bytes on the wire for a binary transfer: the payload rounded up to a multiple of 8, plus the
     * 16-byte digest.
     */
    private long m_binTotal = 0;

    //the following are used to allow for persistant input or output streams
    private boolean persistInData = false;
    private boolean persistOutData = false;

    /**
     * True once setInputStream or setOutputStream handed in the current stream, which marks it for
     * closing after the command unless it is persistent.
     */
    private boolean userInData = false;
    private boolean userOutData = false;


    public mpfSocket( )
    {
        super( 4105 );
    }


    public mpfSocket( String host, String pass ) throws CsktException
    {

        super( host, pass, 4105 );

    }//mpfSocket

    public mpfSocket( String host, byte[] pass ) throws CsktException
    {

        super( host, pass, 4105 );

    }//mpfSocket


    /** 
     * Closes the incoming and outgoing data streams and then the underlying
     * connection. Errors while closing the data streams are ignored.
     */
    public void close( ) 
    {

        try
        {
            if( inData != null )
            {
                inData.close( );
                inData = null;
            }

        }//try
        catch( IOException ioException )
        {
            //ignored
        }

        try
        {
            if( outData != null )
            {
                outData.close( );
                outData = null;
            }

        }//try
        catch( IOException ioException )
        {
            //ignored
        }

        super.close( );

    }//close


    
    /**
     * Runs one command to completion. Unless a stream was marked persistent, any stream from an
     * earlier command is dropped first. The peer's reply is read before anything else, so the loop
     * starts in state 2; for example, a put of a text file goes from 2 to 1 on READY, then back to
     * 2 until DONE gives 0.
     */
    public void doCommand( String sCmd ) throws IOException, MpfException
    {

        String command = null;

        int state = 2;

        //default behaviour: don't save the output
        if( !persistOutData )
        {
            userOutData = false;
            outData = null;
        }

        //default behaviour: don't allow multiple inputs
        if( !persistInData )
        {
            userInData = false;
            inData = null;
        }

        m_cmdArray = splitCommand( sCmd );

        processOperationType( );

        processIOStreams( );

        command = mergeCommand( m_cmdArray );

        try
        {
            putLine( command );

        }//try
        catch( MpfException mpfException )
        {

            // The exception leaves before the loop, so no reply is read for a command that could
            // not be sent.
            state = 0;
            throw mpfException;

        }//catch

        //run the state machine: 1 write text, 2 read text, 3 write binary, 4 read binary, 0 done
        while( state != 0 )
        {

            switch ( state )
            {

                case 2: 

                    state = readText( );
                break;

                case 1:

                    state = writeText( );
                break;

                case 3:

                    state = writeBinary( );
                break;

                case 4:

                    state = readBinary( );
                break;

                default: state = 0;

            }//switch
        }//while

        // Only streams handed in through setInputStream or setOutputStream are closed here; the
        // ByteArrayOutputStream made for text output is kept so that getLastResult can read it.
        if( !persistInData && userInData )
        {
            if( inData != null )
                inData.close( );

            inData = null;
        }

        if( !persistOutData && userOutData )
        {
            if( outData != null )
                outData.close( );

            outData = null;
        }

        // Flag 0x20000 of verbose selects whether the sent command text goes into the exception
        // along with the code.
        if( m_err != 0 )
        {
            if( (verbose & 0x20000) == 0 )
                throw new MpfException( m_err );
            else
                throw new MpfException( command, m_err );
        }

    }//doCommand


    /**
     * Reads one decrypted line and returns the next state. Ordinary lines are written to outData
     * and keep the state at 2, while a line starting with '<' is a tag that decides what comes
     * next.
     */
    public int readText( ) throws IOException, MpfException
    {

        int state = 0;

        String[] meta = null;
        String tag = null;

        if( !connected )
            throw new MpfException( -34 );


        String line = getLine( );

        if( line.charAt( 0 ) == '<' )
        {

            // Drops the leading '<' and the last two characters, so a line of the form <TAG>
            // followed by a newline gives TAG.
            tag = line.substring( 1, line.length( ) - 2 );

            // DONE ends the command with success, leaving state at 0.
            if( tag.matches( "DONE" ) )
                m_err =  0;
            else if( tag.matches( "READY" ) )
            {
                // READY hands over to the writing side. For binary data the wire size is worked
                // out here: an m_binSize of 100 is 4 over a multiple of 8, so the total is 100 + 4
                // + 16 = 120, and an m_binSize of 64 gives 80.
                if( !binOperation )
                    state = 1;
                else
                {
                    state = 3;
                    if( m_binSize % 8 == 0 )
                        m_binTotal = m_binSize + 16;
                    else
                        m_binTotal = m_binSize + ( 8 - ( m_binSize % 8 ) ) + 16;
                }//else
            }//else if
            else if( tag.matches( "NO ACCESS" ) )
                m_err = -16;
            else if( tag.matches( "NEED REBOOT" ) )
                m_err =  -23;
            else if( tag.matches( "BAD STATUS OPTION" ) )
                m_err =  -26;
            else if( tag.startsWith( "BINARY" ) )
            {
                // The two numbers after BINARY are the payload size and the wire size that
                // readBinary uses to count blocks; a value beyond the int range makes parseInt
                // throw NumberFormatException.
                meta = tag.split( "[ ]+" );
                m_binSize = Integer.parseInt( meta[ 1 ] );
                m_binTotal = Integer.parseInt( meta[ 2 ] );
                state = 4;
            }//else if
            else if( tag.matches( "UPLOAD FAILED CHECKSUM" ) )
                m_err = -32;
            else if( !tag.matches( "BAD FLASH HEADER" ) )
                m_err = -10;

        }//if
        else
        {

            // A non-tag line is copied out and flushed at once, and reading continues in state 2.
            outData.write( line.getBytes( ) );
            outData.flush( );

            state = 2;

        }//else

        return state;

    }//readText


    /** File size determines how many bytes to read, read it all in 8K chunks */
    public int writeText( ) throws MpfException, IOException
    {

        // Sends the input line by line, each line through its own putLine, then sends <EOF>.
        // Reading stops at the end of the stream, or when the running byte count equals m_binSize
        // exactly.
        byte[] block = new byte[ 8 ];
        byte[] inbuf = new byte[ 8192 ];
        byte[] outbuf = new byte[ 8192 ];

        byte[] line = null;


        boolean endLine = false, endFile = false, endBuffer = false;

        int i = 0, j = 0, len = 0, 
            pos = 0, read = 0;


        // A text put needs a source, which processIOStreams or setInputStream must have set.
        if( inData == null )
            throw new MpfException( "No data source given" );


        while( !endFile )
        {

            // New bytes land after any partial line kept at the front, so len becomes the count of
            // valid bytes in inbuf.
            len = inData.read( inbuf, pos, inbuf.length - pos );
            if( len == -1 )
            {
                endFile = true;
                len = pos;
            }
            else
            {
                read += len;
                len += pos;
                if( read == m_binSize )
                    endFile = true;
            }

            //a partial line kept from the last chunk starts the buffer
            pos = 0;
            // endBuffer starts true only when no bytes are left, as at end of file with nothing
            // carried over.
            endBuffer = ( len == 0 );

            while( !endBuffer )
            {

                endLine = false;
                i = 0;

                // Scans from pos to the next newline; i ends as the line length including the
                // newline, or as the number of bytes left when there is no newline.
                while( ((pos + i) < len) && !endLine )
                {

                    if( inbuf[ pos + i ] == '\n' )
                    {
                        endLine = true;
                    }
                    i++;
                }

                // The scan reached the end of the valid bytes, so this chunk is finished. A line
                // that fills all 8192 bytes without a newline throws.
                if( ( pos + i ) == len )
                {
                    endBuffer = true;

                    if( inbuf[ len - 1 ] == '\n')
                    {

                        putLine( inbuf, pos, i );
                        pos = 0;

                    }//if
                    else if( i < 8192 )
                    {

                        // An unterminated tail is carried to the next read until end of file, and
                        // at end of file it is sent as the last line.
                        if( !endFile )
                        {

                            //keep the partial line at the start of the buffer
                            System.arraycopy( inbuf, pos, inbuf, 0, i );

                            pos = i;

                        }
                        else if( ( pos + i ) < 8192 )
                        {

                            inbuf[ pos + i ] = '\n';
                            putLine( inbuf, pos, i++ );

                        }
                        else
                        {

                            // When the tail reaches the end of the buffer there is no room after
                            // it, so it is first moved to the front to make room for the newline.
                            System.arraycopy( inbuf, pos, inbuf, 0, i );
                            inbuf[ i ] = '\n';
                            i++;

                            putLine( inbuf, 0, i );

                        }

                    }//else if
                    else
                        throw new MpfException( "Cannot send a line which is longer than the buffer (8192 bytes)" );


                }//end 'if - end of buffer'
                else
                {

                    // A complete line in the middle of the buffer is sent, and the scan resumes
                    // just after its newline.
                    putLine( inbuf, pos, i );
                    pos += i;

                }

            }//while !endBuffer

        }//while !endFile

        // <EOF> marks the end of the text; returning 2 reads the peer's reply.
        putLine( "<EOF>" );

        return 2;

    }//writeText



    /**
     * Receives m_binTotal bytes in 8192-byte blocks, decrypts them, hashes the m_binSize payload
     * bytes with MD5 and writes them to outData; the digest follows the payload in the last block.
     * Returns 2 to read the next reply, or 0 with m_err set to -32 when the digest does not match,
     * in which case the last block's payload is not written.
     */
    public int readBinary( ) throws MpfException, IOException
    {

        int numBlocks = 0, lastBlockSize = 0,
            len = 0, size = 0;

        byte[] outbuf = new byte[ 8192 ],
               buffer1 = new byte[ 8192 ],
               buffer2 = new byte[ 8192 ],
               lastBlock = null;

        MessageDigest hash = null;
        byte[] md5sum = new byte[ 16 ];

        if( !connected )
            throw new MpfException( -34 );


        try
        {
            hash = MessageDigest.getInstance( "MD5" );
        }
        catch( NoSuchAlgorithmException noSuchAlgorithmException )
        {
            throw new MpfException( noSuchAlgorithmException.toString( ) );
        }

        hash.reset( );


        // For example, an m_binTotal of 20000 gives 2 full blocks and a last block of 3616, so
        // numBlocks is 3; 16384 gives a numBlocks of 2 whose last block is a full 8192.
        numBlocks = ( int ) ( m_binTotal / 8192 );
        lastBlockSize = ( int ) ( m_binTotal % 8192 );
        if( lastBlockSize != 0 )
            numBlocks++;
        else
            lastBlockSize = 8192;

        if( (verbose & 0x10000) != 0 )
        {

            System.out.println( "***" );
            System.out.println( "Reading binary data" );
            System.out.println( "<BINARY " + m_binSize + " " + m_binTotal + ">" );
            System.out.println( "Number of 8192 byte Blocks: " + ( numBlocks - 1 ) );
            System.out.println( "Last block size: " + lastBlockSize );
            System.out.println( "***" );

        }//if


        for( long i = 0; i < numBlocks - 1; i++ )
        {

            len = 0;
            size = 8192;

            // read may return fewer bytes than asked for, so it repeats until the block is full.
            do
            {

                len += inSock.read( buffer1, len, size - len );

            }//do
            while( len < size );

            // Each 8-byte block goes through des1, des2, des1 with direction flags false, true,
            // false, the reverse of the sending side, using the incoming chaining vector fields.
            for( int j = 0; j < 8192; j += 8 )
            {

                des1.cbc_encrypt( buffer1, j, 8, buffer2, 0, data_in_ivec1, false );
                des2.cbc_encrypt( buffer2, 0, 8, buffer1, 0, data_in_ivec2, true );
                des1.cbc_encrypt( buffer1, 0, 8, outbuf, j, data_in_ivec3, false );

            }//for

            // Full blocks hold only payload, so each is hashed and written whole.
            hash.update( outbuf );
            outData.write( outbuf );
            outData.flush( );

            in_bt_cnt += outbuf.length;

        }//for

        // The last block holds the payload tail, the 16-byte digest and any padding, which is
        // m_binTotal minus the full blocks.
        len = 0;
        size = lastBlockSize;
        lastBlock = new byte[ size ];

        do
        {

            len += inSock.read( buffer1, len, size - len );

        }//do
        while( len < size );

        for( int i = 0; i < size; i += 8 )
        {

            des1.cbc_encrypt( buffer1, i, 8, buffer2, 0, data_in_ivec1, false );
            des2.cbc_encrypt( buffer2, 0, 8, buffer1, 0, data_in_ivec2, true );
            des1.cbc_encrypt( buffer1, 0, 8, outbuf, i, data_in_ivec3, false );

        }//for

        // Payload bytes in the last block: for an m_binSize of 100 this is 100, with the digest at
        // offsets 100 to 115.
        size = ( int ) ( m_binSize % 8192 );
        lastBlock = new byte[ size ];

        hash.update( outbuf, 0, size );

        //the MD5 digest follows the data in the last block
        System.arraycopy( outbuf, size, md5sum, 0, 16 );

        // The tail is written only after the digest over the whole payload matches.
        if( Arrays.equals( md5sum, hash.digest( ) ) )
        {

            System.arraycopy( outbuf, 0, lastBlock, 0, lastBlock.length );
            outData.write( lastBlock );
            outData.flush( );

            in_bt_cnt += lastBlock.length;

        }//if
        else
        {

            m_err = -32;
            return 0;

        }//else


        return 2;

    }//readBinary



    /**
     * Sends the input as a BINARY header line followed by the encrypted payload: m_binSize/8192
     * full blocks, then a last block with the remaining bytes, the MD5 digest of the whole payload
     * and random padding. m_binSize and m_binTotal must already be set, as readText sets them on
     * READY, and returning 2 reads the peer's reply.
     */
    public int writeBinary( ) throws IOException, MpfException
    {

        int numBlocks = 0, lastBlockSize = 0,
            len = 0, size = 0;

        byte[] outbuf = new byte[ 8192 ],
               buffer1 = new byte[ 8192 + 16 ],
               buffer2 = new byte[ 8192 ],
               lastBlock = null;

        MessageDigest hash = null;
        byte[] md5sum = null;


        if( !connected )
            throw new MpfException( -34 );


        try
        {

            hash = MessageDigest.getInstance( "MD5" );

        }
        catch( NoSuchAlgorithmException noSuchAlgorithmException )
        {

            throw new MpfException( noSuchAlgorithmException.toString( ) );

        }//catch

        hash.reset( );


        // The header gives the peer the two sizes it needs to count blocks and find the digest.
        putLine( "<BINARY " + m_binSize + " " + m_binTotal + ">" );

        // numBlocks and lastBlockSize are only printed; the loop below counts full blocks from
        // m_binSize.
        numBlocks = ( int ) ( m_binTotal / 8192 );
        lastBlockSize = ( int ) ( m_binTotal % 8192 );
        if( lastBlockSize != 0 )
            numBlocks++;


        if( (verbose & 0x10000) != 0 )
        {

            System.out.println( "***" );
            System.out.println( "Writing binary data" );
            System.out.println( "<BINARY " + m_binSize + " " + m_binTotal + ">" );
            System.out.println( "Number of 8192 byte Blocks: " + ( numBlocks - 1 ) );
            System.out.println( "Last block size: " + lastBlockSize );
            System.out.println( "***" );

        }//if


        // An m_binSize of 20000 sends 2 full blocks here and leaves 3616 bytes for the last one.
        for( long i = 0; i < m_binSize / 8192; i++ )
        {

            len = 0;
            size = 8192;

            do
            {

                len += inData.read( buffer1, len, size - len );

            }//do
            while( len < size );

            // Plaintext is hashed before encryption, matching readBinary, which hashes after
            // decrypting.
            hash.update( buffer1, 0, 8192 );

            for( int j = 0; j < 8192; j += 8 )
            {

                des1.cbc_encrypt( buffer1, j, 8, buffer2, 0, data_out_ivec1, true );
                des2.cbc_encrypt( buffer2, 0, 8, buffer1, 0, data_out_ivec2, false );
                des1.cbc_encrypt( buffer1, 0, 8, outbuf, j, data_out_ivec3, true );

            }//for

            outSock.write( outbuf );
            outSock.flush( );

            out_bt_cnt += outbuf.length;

        }//for


        len = 0;
        // The remaining payload is 0 to 8191 bytes; buffer1 is 16 bytes longer than a block so
        // that the digest and padding fit after it.
        size = ( int ) ( m_binSize % 8192 );


        do
        {

            len += inData.read( buffer1, len, size - len );

        }//do
        while( len < size );

        hash.update( buffer1, 0, len );

        md5sum = hash.digest( );

        //append the MD5 digest after the data
        System.arraycopy( md5sum, 0, buffer1, len, 16 );

        // Rounds the tail up to a multiple of 8: a len of 100 gives 104.
        if( ( len % 8 ) == 0 )
            size = len;
        else
            size = len + 8 - ( len % 8 );

        // With a len of 100 and a size of 104, 4 random bytes go after the digest, at offsets 116
        // to 119.
        if( len + 1 < size )
        {

            Random rand = new Random( System.currentTimeMillis( ) );

            byte[] pad = new byte[ size - len ];


            rand.nextBytes( pad );
            System.arraycopy( pad, 0, buffer1, len + 16, size - len );


        }//if


        // Adding the digest gives the last block's wire size, 120 for a len of 100, which is
        // m_binTotal minus the full blocks.
        size += 16;
        lastBlock = new byte[ size ];


        if( (verbose & 0x10000) != 0 )
        {
        
            System.out.println( "MD5: " );
            printBytes( md5sum );

        }//if


        // Uses the same des1, des2, des1 chain as the full blocks and writes straight into
        // lastBlock.
        for( int i = 0; i < size; i += 8 )
        {

            des1.cbc_encrypt( buffer1, i, 8, buffer2, 0, data_out_ivec1, true );
            des2.cbc_encrypt( buffer2, 0, 8, buffer1, 0, data_out_ivec2, false );
            des1.cbc_encrypt( buffer1, 0, 8, lastBlock, i, data_out_ivec3, true );

        }//for


        out_bt_cnt += lastBlock.length;

        outSock.write( lastBlock );
        outSock.flush( );


        return 2;

    }//writeBinary

    public int getLastError()
    {
        return m_err;
    }

    public void setLastError(int error)
    {
        m_err = error;
    }

    /**
     * Maps m_err to text through MpfException.
     */
    public String getLastErrorString()
    {
        return MpfException.errorString(m_err);
    }

    /**
     * The length becomes m_binSize, which bounds writeText and gives the sizes that writeBinary
     * sends. With persist true, the stream survives later commands instead of being cleared at the
     * start of doCommand and closed at its end.
     */
    public void setInputStream( InputStream in, long length, boolean persist )
    {

        inData = in;
        m_binSize = length;
        persistInData = persist;
        userInData = true;

    }//setInputStream

    /**
     * The non-persistent form, whose stream is closed when the next command finishes.
     */
    public void setInputStream( InputStream in, long length )
    {

        setInputStream( in, length, false );

    }//setInputStream

    /**
     * With persist false the stream is closed when the next command finishes; a stream set here
     * also keeps processIOStreams from opening a file for a get.
     */
    public void setOutputStream( OutputStream out, boolean persist )
    {

        outData = out;
        persistOutData = persist;
        userOutData = true;

    }//setOutputStream

    public void setOutputStream( OutputStream out )
    {

        setOutputStream( out, false );

    }//setOutputStream


    /**
     * Opens the file named in a put or get command unless a stream is already set, and removes
     * that filename token so that it is not sent. It reads the flags that processOperationType
     * sets, so it must run after it.
     */
    public void processIOStreams( ) throws FileNotFoundException
    {

        if( fileOperation )
        {

            File file = null;

            if( sendOperation && inData == null )
            {

                String[] newCommand = null;

                // For a send the filename is the second token and the file's length becomes
                // m_binSize: tokens put_x, a.bin, b open a.bin and leave put_x, b.
                file = new File( m_cmdArray[ 1 ] );
                inData = new FileInputStream( file );

                m_binSize = file.length( );


                //remove the filename field
                newCommand = new String[ m_cmdArray.length - 1 ];
                newCommand[ 0 ] = m_cmdArray[ 0 ];
                System.arraycopy( m_cmdArray, 2, newCommand, 1, m_cmdArray.length - 2 );

                m_cmdArray = newCommand;

            }//if
            else if( !sendOperation && outData == null )
            {

                String[] newCommand = null;

                try
                {

                    // For a receive the filename is the second of two tokens, or else the third:
                    // get_x, a, out.bin, z opens out.bin and leaves get_x, a, z.
                    if( m_cmdArray.length == 2 )
                        file = new File( m_cmdArray[ 1 ] );
                    else
                        file = new File( m_cmdArray[ 2 ] );

                    outData = ( OutputStream )new FileOutputStream( file );

                }//try
                catch( FileNotFoundException exception )
                {

                    // The error is printed to standard error and then passed on to doCommand's
                    // caller.
                    System.err.print( exception );
                    throw exception;

                }//catch


                //remove the filename field
                newCommand = new String[ m_cmdArray.length - 1 ];
                if( m_cmdArray.length == 2 )
                    System.arraycopy( m_cmdArray, 0, newCommand, 0, 1 );
                else
                    System.arraycopy( m_cmdArray, 0, newCommand, 0, 2 );
                if( m_cmdArray.length > 3 )
                    System.arraycopy( m_cmdArray, 3, newCommand, 2, m_cmdArray.length - 3 );

                m_cmdArray = newCommand;

            }//else if

        }//if


        // Text replies with no sink are collected in memory so that getLastResult can return them.
        if( !binOperation && outData == null )
            outData = ( OutputStream )new ByteArrayOutputStream( 16 * 1024 );//needs to be big enough

    }//processIOStreams




    /**
     * Sets the three flags from the command word after clearing them. putprop and getprop set
     * none, put sets file and send, other words starting with put set all three, get_x sets file
     * and binary, other words starting with get set only file, and any other word sets none.
     */
    public void processOperationType( )
    {

        binOperation = false;
        fileOperation = false;
        sendOperation = false;

        //handle all special cases
        if( m_cmdArray[ 0 ].startsWith( "putprop" ) || m_cmdArray[ 0 ].startsWith( "getprop" ) )
        {
            binOperation = false;
            fileOperation = false;
        }
        else
        {

            if( m_cmdArray[ 0 ].startsWith( "put" ) || 
                m_cmdArray[ 0 ].startsWith( "get_" ) )
                binOperation = true;


            if( m_cmdArray[ 0 ].startsWith( "put" ) )
            {

                fileOperation = true;
                sendOperation = true;

                //a plain "put" sends text
                if( m_cmdArray[ 0 ].matches( "put" ) )
                    binOperation = false;

            }//if
            else if( m_cmdArray[ 0 ].startsWith( "get" ) )
                fileOperation = true;

        }//else

    }//processOperationType


    /**
     * Break a string into several strings for use as command
     * syntax.  If the string contains quotes, then those groups
     * are considered a single entity, and not separate entities.
     *
     * @param sCmd  A String to be broken into substrings.  If
     *                non-internal quotes are present in the string,
     *                then they serve as delimeters for a single
     *                entity.
     *
     * @return      An array of Strings containing the tokens from
     *                sCmd as delimited as explained above.
     */
    public static String[] splitCommand( String sCmd )
    {

        // Splitting on runs of quote marks makes every odd index a quoted part: put "my file" dest
        // gives the parts put, my file and dest, with the spaces around them kept.
        String[] quotes = sCmd.split( "[\"]+" );

        if( quotes.length == 1 )
            return sCmd.split( "[ ]+" );


        //determin the size of the returning array

        int size = 0;
        // Counting can give more slots than tokens, since empty tokens from leading spaces are
        // skipped below; for the example above it counts 4 slots but keeps 3, and the array is
        // trimmed at the end.
        for( int i = 0; i < quotes.length; i++ )
        {

            if( ( i % 2 ) == 0 )
                size += quotes[ i ].split( "[ ]+" ).length;
            else
                size++;

        }//for



        //get all of the tokens from the string
        String[] returnArray = new String[ size ];
        String[] tempArray = null;

        int pos = 0;
        for( int i = 0; i < quotes.length; i++ )
        {

            if( ( i % 2 ) == 0 )
            {

                tempArray = quotes[ i ].split( "[ ]+" );

                for( int j = 0; j < tempArray.length; j++ )
                {

                    if( tempArray[ j ].length( ) == 0 )
                        continue;

                    returnArray[ pos ] = tempArray[ j ];
                    pos++;

                }//for


            }//if
            else
            {

                // Quoted parts are kept whole, spaces included.
                returnArray[ pos ] = quotes[ i ];
                pos++;

            }//else

        }//for


        return Arrays.copyOf( returnArray, pos );

    }//splitCommand()


    /**
     * Joins tokens with single spaces, so a token that was quoted goes out without its quote
     * marks.
     */
    public String mergeCommand( String[] commandArray )
    {

        String command = "";
        int i;

        for( i = 0; i < commandArray.length - 1; i++ )
        {

            command = command + commandArray[ i ];
            command = command + " ";

        }//for

        command = command + commandArray[ i ];

        return command;

    }//mergeCommand

    /**
     * Encrypts and sends length bytes of line from offset as one zero-terminated record, the unit
     * that getLine reads back.
     */
    public void putLine( byte[] line, int offset, int length ) throws MpfException, IOException
    {

        int size = 0;
        byte[] btLine = null, inbuf = null, outbuf = null,
               tmpbuf1 = null, tmpbuf2 = null;

        if( !connected )
            throw new MpfException( -34 );


        //round up to a multiple of the 8 byte block size, leaving room for a terminating zero
        if( ( length + 1 ) % 8 == 0 )
            size = ( length + 1 );
        else
            size = ( ( ( ( length + 1 ) / 8 ) + 1 ) * 8 );


        // Length 10 needs 11 bytes with its terminator and rounds up to 16, while length 7 fits
        // exactly in 8.
        outbuf = new byte[ size ];
        tmpbuf1 = new byte[ size ];
        tmpbuf2 = new byte[ size ];

        inbuf = new byte[ size ];
        System.arraycopy( line, offset, inbuf, 0, length );

        // The byte after the data stays zero from the new array and serves as the terminator; only
        // the bytes after it get random padding, 5 of them for length 10.
        if( length + 1 < size )
        {

            Random rand = new Random( System.currentTimeMillis( ) );

            byte[] pad = new byte[ size - length - 1 ];
            rand.nextBytes( pad );
            System.arraycopy( pad, 0, inbuf, length + 1, size - length - 1 );

        }//if

        // Flag 8 of verbose prints the plaintext and flag 2 the ciphertext.
        if( (verbose & 8) != 0 )
            printBytes( inbuf );
        // Each 8-byte block goes through des1, des2, des1 with flags true, false, true, using the
        // same outgoing chaining vector fields as writeBinary.
        for( int i = 0; i < inbuf.length; i += 8 )
        {

            des1.cbc_encrypt( inbuf, i, 8, tmpbuf1, 0, data_out_ivec1, true );
            des2.cbc_encrypt( tmpbuf1, 0, 8, tmpbuf2, 0, data_out_ivec2, false );
            des1.cbc_encrypt( tmpbuf2, 0, 8, outbuf, i, data_out_ivec3, true );

        }//for
        if( (verbose & 2) != 0 )
        {
        
            System.out.println( "Outgoing cyphertext [" + length + "][" + size + "]: " );
            printBytes( outbuf );

        }//if

        out_bt_cnt += outbuf.length;
        outSock.write( outbuf );
        outSock.flush( );

    }//putLine


    public void putLine( byte[] line ) throws MpfException, IOException
    {

        putLine( line, 0, line.length );
    
    }//putLine

    /**
     * Makes sure the text ends in a newline, so an empty string is sent as a single newline, then
     * sends its bytes in the platform default charset.
     */
    public void putLine( String line ) throws MpfException, IOException
    {

        int len = 0;

        if( !connected )
            throw new MpfException( -34 );


        len = line.length( );
        if( len == 0 )
            line = line + '\n';

        if( line.charAt( line.length( ) - 1 ) != '\n' )
            line = line + '\n';


        if( (verbose & 8) != 0 )
            System.out.println( "Sending message: \"" + line + "\"" );

        putLine( line.getBytes( ) );

    }//putLine

    /**
     * Returns the text collected for a non-binary command that had no other sink, decoded by
     * ByteArrayOutputStream.toString in the platform default charset. The check is on the class
     * name, so other stream types throw, and when no stream is set an error string is returned
     * instead of an exception.
     */
    public String getLastResult() throws MpfException
    {
        if(outData != null)
        {
            Class c = outData.getClass();
            if(!c.getName().matches("java.io.ByteArrayOutputStream"))
            {
                throw new MpfException("Error: cannot output the result to a string");
            }
            return outData.toString();
        }
        else
        {
            return "Error displaying last result";
        }
    }


    /**
     * Reads 8-byte blocks, decrypting each into outbuf, until a block holds a zero byte; the text
     * before that zero is returned and the padding after it is dropped. outbuf holds 16384 bytes,
     * so a record must end within 2048 blocks.
     */
    public String getLine( ) throws MpfException, IOException
    {

        byte[] inbuf = new byte[ 8 ], 
               tmpbuf1 = new byte[ 8 ],
               tmpbuf2 = new byte[ 8 ],
               outbuf = new byte[ 16384 ];

        int outbuf_len = 0, offset = 0;

        boolean done = false;

        String sReturn = "";

        int len = 0,
            size = 0;


        if( !connected )
            throw new MpfException( -34 );


        if( (verbose & 4) != 0 )
            System.out.println( "Incoming cyphertext: " );

        //read and decrypt 8 byte blocks until a terminating zero is found
        while( !done )
        {

            try
            {

                len = 0;

                do
                {

                    // Repeated reads fill a whole block even when the socket returns fewer bytes.
                    len += inSock.read( inbuf, len, 8 - len );

                }//do
                while( len < 8 );

            }//try
            catch( IOException ioException )
            {

                throw new IOException( "Error getting line from socket: " + ioException );

            }//catch

            size += 8;
            in_bt_cnt += len;

            if( len != 8 )
                throw new MpfException( "Could not read " + 8 + " bytes " + "from socket, got" + len );


            if( (verbose & 4) != 0 )
                printBytes( inbuf );

            des1.cbc_encrypt( inbuf, 0, 8, tmpbuf1, 0, data_in_ivec1, false );
            des2.cbc_encrypt( tmpbuf1, 0, 8, tmpbuf2, 0, data_in_ivec2, true );
            des1.cbc_encrypt( tmpbuf2, 0, 8, outbuf, offset, data_in_ivec3, false );

            // Only the 8 newly decrypted bytes are searched, and the first zero sets the string
            // length.
            for( int i = offset; i < ( 8 + offset ) && !done; i++ )
            {

                if( outbuf[ i ] == '\0' )
                {

                    outbuf_len = i;
                    done = true;

                }//if

            }//for

            offset += 8;

        }//while

        // Decodes with the platform default charset.
        sReturn = new String( outbuf, 0, outbuf_len );

        if( (verbose & 0x10) != 0 )
        {
        
            System.out.println( "Incoming message [" + outbuf_len + "][" + size + "]: \"" + sReturn + "\"" );
            printBytes( outbuf, 0, size );

        }//if


        return sReturn;

    }//getLine


}//class
