/*
 * Fetches a spoken audio clip for an intent and asset, either from a disk cache or by POSTing a
 * JSON request, and hands it to playback on the main thread. The cache file name is built from the
 * intent, the asset with slashes and spaces turned into underscores, and a score bucket. Each load
 * carries a generation number. If the host's counter has moved on by the time the bytes are ready,
 * the clip is dropped, so only the latest request plays.
 */
package app.quantum.ui

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class VoiceLoader(
    private val asset: String,
    private val host: VoicePlayer,
    private val intent: String,
    private val score: Double,
    private val signature: String,
    private val generation: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val assetKey = asset.replace("/", "_").replace(" ", "_")
        // Score is bucketed by tens through integer division, so 87.9 and 80.0 both give 8 and
        // share one cache entry.
        val cacheFile = File((host.context as Context).cacheDir, "qgem_v3_${intent}_${assetKey}_${(score.toInt() / 10)}.wav")
        
        var bytes: ByteArray? = null
        // Files of 4096 bytes or less are treated as unusable, and intents without the q_ prefix
        // always go to the network even when a file exists.
        val fromCache = cacheFile.exists() && cacheFile.length() > 4096 && intent.startsWith("q_")
        
        if (fromCache) {
            bytes = cacheFile.readBytes()
        } else {
            var conn: HttpURLConnection? = null
            try {
                val url = URL("https://voice.example/api.php?action=ai_voice_speak")
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10000
                conn.readTimeout = 20000
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36")
                conn.setRequestProperty("Content-Type", "application/json")
                val postData = JSONObject().apply {
                    put("intent", intent)
                    put("lang", "bn")
                    put("voice", "liam")
                    put("asset", asset)
                    put("score", score)
                    put("sig", signature)
                }
                conn.outputStream.use { it.write(postData.toString().toByteArray()) }
                
                if (conn.responseCode == 200) {
                    bytes = conn.inputStream.use { it.readBytes() }
                }
            } catch (e: Exception) {
                // A failed request simply leaves nothing to play
            } finally {
                conn?.disconnect()
            }
            
            // Only responses larger than 4096 bytes are cached, and a failed write is ignored.
            if (bytes != null && bytes.size > 4096) {
                runCatching { cacheFile.writeBytes(bytes) }
            }
        }

        // A newer request has superseded this one
        if (generation != (host.generationCounter as AtomicLong).get()) return

        if (bytes != null && bytes.size >= 4096) {
            // generation % 4 rotates among four playback files, so consecutive generations write
            // different files; for example, generation 6 writes slot 2.
            val activeFile = File((host.context as Context).cacheDir, "qplay_active_${(generation % 4)}.wav")
            runCatching { activeFile.writeBytes(bytes) }
            withContext(Dispatchers.Main) { 
                (StartPlaybackCoroutine(generation, host, activeFile, null) as suspend (CoroutineScope) -> Unit)(this)
            }
        }
    }
}
