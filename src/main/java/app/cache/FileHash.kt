/*
 * Computes a file's MD5 digest as a lowercase hex string, or null when the path is not a regular
 * file or reading or hashing throws.
 */
package app.cache

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class FileHash {
    companion object {

        /**
         * Переводит байты в шестнадцатеричную строку, для пустого массива вернет null
         */
        private fun toHex(bytes: ByteArray?): String? {
            val buffer = StringBuilder("")
            if (bytes == null || bytes.isEmpty()) {
                return null
            }

            for (b in bytes) {
                // Masking with 255 turns a signed byte such as -1 into 255, so the hex is "ff"
                // rather than a sign-extended int.
                val hex = Integer.toHexString(b.toInt() and 255)
                // One-digit values get a leading zero, e.g. 10 becomes "0a", so every byte yields
                // exactly two characters.
                if (hex.length < 2) {
                    buffer.append(0)
                }
                buffer.append(hex)
            }
            return buffer.toString()
        }

        /**
         * строит MD5 значение для файла
         * @param file файл
         * @return строка, переданному файлу по MD5, или null при ошибке
         */
        fun md5(file: File): String? {
            if (!file.isFile) {
                return null
            }

            try {
                val len = 1024
                val buffer = ByteArray(len)
                val hashEngine = MessageDigest.getInstance("MD5")
                // use closes the stream even when a read throws.
                FileInputStream(file).use { fin ->
                    while (true) {
                        // A read may return fewer than len bytes, so only the first read bytes are
                        // hashed; -1 marks end of stream.
                        val read = fin.read(buffer, 0, len)
                        if (read == -1) {
                            break
                        }

                        hashEngine.update(buffer, 0, read)
                    }
                }

                val bytes = hashEngine.digest()
                return toHex(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
