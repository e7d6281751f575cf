package net.torlevo.android.player.sdk.foundation.system

import java.io.ByteArrayOutputStream
import java.io.InputStream
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * 执行命令读取系统日志。
 *
 * 当errorStream中不包含日志时，尝试从inputStream中读取日志。
 */
suspend fun readSystemLog(command: String = """logcat -d -v time -t 60 IJKMEDIA:I *:E"""): String {
    val process = Runtime.getRuntime().exec(command)
    // stdout, where the log goes, is drained first, so a long log cannot block the command; the
    // error stream wins if it holds anything. waitFor runs after the output has been consumed, and
    // destroy closes the streams.
    val output = process.inputStream.readAsString()
    return process.errorStream.readAsString().ifEmpty { output }.also {
        process.waitFor()
        process.destroy()
    }
}

/**
 * Reads until end of stream and decodes the bytes with the platform default charset.
 */
private suspend fun InputStream.readAsString(): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    byteArrayOutputStream.use {
        val sink: Sink = byteArrayOutputStream.sink()
        val source: Source = source()
        source.buffer().readAll(sink)
        sink.flush()
    }
    return byteArrayOutputStream.toString()
}
