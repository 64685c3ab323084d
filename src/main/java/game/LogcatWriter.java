/*
 * Adapts a Writer to the Android log. Characters are collected in a buffer, and each completed
 * line is sent to Log.d under the tag. flush and close send any partial line.
 */
package game;

import android.util.Log;

import java.io.Writer;

public class LogcatWriter extends Writer {

    private final String tag;

    private StringBuilder buffer = new StringBuilder(128);

    public LogcatWriter ( String tag ) {

        this.tag = tag;
    }

    @Override
    public void close () {

        flushLine();
    }

    @Override
    public void flush () {

        flushLine();
    }

    @Override
    public void write ( char[] chars, final int offset, final int length ) {

        int absOffset = offset;

        for ( int i = 0; i < length; i++ ) {

            char c = chars[ absOffset++ ];

            if ( c == '\n' ) {
                flushLine();
            } else {
                buffer.append( c );
            }
        }
    }

    private void flushLine () {

        // Empty lines are skipped, and carriage returns stay in the logged text.
        if ( buffer.length() > 0 ) {
            Log.d( tag, buffer.toString() );
            buffer.delete( 0, buffer.length() );
        }
    }
}
