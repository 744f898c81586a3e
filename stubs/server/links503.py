#!/usr/bin/env python3
"""Adds one link of each further type the PDF reader supports to the sample book 503:
an image (page 1, also the glossary word's picture), a YouTube video and an inline video (page 2), a
slideshow, an MPO page and a fill-in-the-blank field for an equation (page 3). It makes the small
media they open here: a picture (its first 512 bytes encrypted as the reader's media are, with the
book's ISBN and the file name), the slideshow and MPO pages. Run once from the checkout:
    python3 stubs/server/links503.py
"""
import math, os, sqlite3, struct, subprocess, zlib

BOOK = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "books", "503")
ISBN = "9780000000503"


def png(width, height):
    """A shore at low tide: sky, a wavy sea line and sand."""
    rows = b""
    for y in range(height):
        rows += b"\0"
        for x in range(width):
            sea = height * 0.45 + 4 * math.sin(x / 6.0)
            if y < height * 0.3:
                pixel = (150 + (x + y) % 7, 200, 240)
            elif y < sea:
                pixel = (40, 110 + (x * 3 + y) % 11, 180)
            else:
                pixel = (230, 205 + (x * 5 + y * 3) % 13, 150)
            rows += bytes(pixel)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def encrypt_header(data, password):
    """[4-byte length][AES-CBC of the first 512 bytes][the rest]; key and IV are the first 16 hex
    digits of the password's bytes (EncryptionFixed.keyPadding)."""
    key = password.encode().hex()[:16].ljust(16, "0").encode().hex()
    head = subprocess.run(["openssl", "enc", "-aes-128-cbc", "-K", key, "-iv", key], input=data[:512],
                          capture_output=True, check=True).stdout
    return struct.pack(">I", len(head)) + head + data[512:]


def write(path, data):
    os.makedirs(os.path.dirname(os.path.join(BOOK, path)), exist_ok=True)
    with open(os.path.join(BOOK, path), "wb") as f:
        f.write(data)


picture = png(120, 80)
assert len(picture) > 512
write("image/shore.png", encrypt_header(picture, ISBN + "shore.png"))
write("slideshow/index.html", b"""<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>The tide through a day</title></head>
<body><h1>The tide through a day</h1>
<section><h2>1. High water</h2><p>The sea reaches the top of the beach.</p></section>
<section><h2>2. Ebb</h2><p>For about six hours the water falls away.</p></section>
<section><h2>3. Low water</h2><p>The sands lie open until the flood comes back.</p></section>
</body></html>
""")
write("mpo/quiz.html", b"""<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Tide quiz</title></head>
<body><h1>Tide quiz</h1><p>How many high tides does most of the coast see in a day? Two.</p>
<button onclick="window.top.postMessage({close: 'true'}, '*')">Close</button>
</body></html>
""")

fib = ("<activity><type>textbox</type><answer>{answer}</answer><casesensitive>false</casesensitive>"
       "<instantfeedback>true</instantfeedback><visible>true</visible><readonly>false</readonly>"
       "<fontSize>11</fontSize><fontType>Helvetica</fontType><textColor>#000000</textColor>"
       "<multiLine>false</multiLine><lineSpacing>0</lineSpacing>{meta}</activity>")
links = [
    (8, 1, "markup", "image", "A shore at low tide", None, "300;64;24;24", "image/shore.png"),
    (9, 2, "markup", "youtube_video", "Tides explained", None, "40;230;120;68", "tideVideo01"),
    (10, 2, "markup", "video", "Spring tide, inline", "isInlineVideo:true", "200;230;120;68", "video/spring_tide.mp4"),
    (11, 3, "markup", "slideshow", "The tide through a day", None, "300;34;24;24", "slideshow/index.html"),
    (12, 3, "markup", "mpo", "Tide quiz", None, "300;64;24;24", "mpo/quiz.html"),
    (13, 3, "link", "activityInjection", "Write the equation", fib.format(answer="2x", meta="<metaData>type: equation</metaData>"),
     "113;230;120;24", ""),
]
db = sqlite3.connect(os.path.join(BOOK, "assets", "xml-bin", "xml.sqlite"))
for link_id, page, kind, kind_type, tooltip, properties, box, url in links:
    db.execute("INSERT OR REPLACE INTO Link (linkID, pageID, folioID, kind, type, tooltip, properties, box, url, alpha, layer,"
               " iconURL, groupName, teacherExclusive) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, '1', '1', '', '', 0)",
               (link_id, page, str(page), kind, kind_type, tooltip, properties, box, url))
db.execute("UPDATE Glossary SET image = ? WHERE linkID = ?", ("image/shore.png", 2))
db.commit()
db.close()
