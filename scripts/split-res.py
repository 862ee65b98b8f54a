#!/usr/bin/env python3
"""Build step (run by scripts/aapt.sh): makes the resource APK of a dynamic-feature split.

The split's R.java is in the tree with fixed ids of package 0x7e, but Debian's aapt only makes
package 0x7f. So: copy the split's res folder, add a values/public.xml that pins each resource the
folder defines to R.java's type and entry, run aapt, then rewrite package byte 0x7f to 0x7e in the
resulting resources.arsc (package header, entry values, bags) and in the compiled XML files
(resource map, attribute values).

usage: split-res.py <R.java> <res dir> <work dir> <framework-res.apk> <out apk>
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

r_java, res_dir, work, framework, out_apk = sys.argv[1:6]
ANDROID = '{http://schemas.android.com/apk/res/android}'

# R.java: type -> name -> id.
ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        ids.setdefault(kind, {})[m.group(1)] = int(m.group(2)) & 0xffffffff

# What the res folder defines: files by folder type, values by tag, ids by @+id.
defined = {}
def define(kind, name):
    defined.setdefault(kind, set()).add(name)
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, f)
        name = f.split('.')[0]
        if kind == 'values':
            for el in ET.parse(path).getroot():
                k = el.get('type') if el.tag == 'item' else el.tag
                k = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(k, k)
                define(k, el.get('name'))
            continue
        define(kind, name)
        if f.endswith('.xml'):
            for m in re.finditer(r'"@\+id/(\w+)"', open(path, encoding='utf-8').read()):
                define('id', m.group(1))

# Every defined resource must have its fixed id: code reaches the split only through R.java.
public = []
for kind, names in sorted(defined.items()):
    for name in sorted(names):
        rid = ids.get(kind, {}).get(name)
        if rid is None:
            sys.exit('split-res: %s/%s is not in %s' % (kind, name, r_java))
        public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, (rid & 0x00ffffff) | 0x7f000000))

res = os.path.join(work, 'res')
shutil.rmtree(work, ignore_errors=True)
shutil.copytree(res_dir, res)
os.makedirs(os.path.join(res, 'values'), exist_ok=True)
with open(os.path.join(res, 'values', 'public.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
# aapt reads public.xml before the layouts' @+id, so the ids are declared as values too.
with open(os.path.join(res, 'values', 'split-ids.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(
        '  <item type="id" name="%s"/>' % n for n in sorted(defined.get('id', ()))))
manifest = os.path.join(work, 'AndroidManifest.xml')
with open(manifest, 'w') as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.talnenia.marketplace" split="marketPlace"/>\n')
raw = os.path.join(work, 'split.ap_')
subprocess.check_call(['aapt', 'package', '-f', '-M', manifest, '-S', res, '-I', framework, '-F', raw])

# Rewriting the package byte.
def fix_ref(v):
    return (v & 0x00ffffff) | 0x7e000000 if v >> 24 == 0x7f else v

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute

def fix_value(buf, off):
    """A Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in REF_TYPES:
        struct.pack_into('<I', buf, off + 4, fix_ref(struct.unpack_from('<I', buf, off + 4)[0]))

def fix_type(buf, start):
    """A ResTable_type chunk: its entries, simple or bags."""
    header_size, size = struct.unpack_from('<HI', buf, start + 2)
    entry_count, entries_start = struct.unpack_from('<II', buf, start + 12)
    flags = buf[start + 9]
    if flags & 0x01:
        sys.exit('split-res: sparse types are not handled')
    for i in range(entry_count):
        off = struct.unpack_from('<I', buf, start + header_size + 4 * i)[0]
        if off == 0xffffffff:
            continue
        e = start + entries_start + off
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # a bag: parent, count, then (name, value) maps
            struct.pack_into('<I', buf, e + 8, fix_ref(struct.unpack_from('<I', buf, e + 8)[0]))
            count = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(count):
                struct.pack_into('<I', buf, m, fix_ref(struct.unpack_from('<I', buf, m)[0]))
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)

def fix_arsc(data):
    buf = bytearray(data)
    header_size = struct.unpack_from('<H', buf, 2)[0]
    pos = header_size
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:  # package
            struct.pack_into('<I', buf, pos + 8, 0x7e)
            p = pos + chsize
            while p < pos + csize:
                t, th, ts = struct.unpack_from('<HHI', buf, p)
                if t == 0x0201:
                    fix_type(buf, p)
                p += ts
        pos += csize
    return bytes(buf)

def fix_xml(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map
            for p in range(pos + chsize, pos + csize, 4):
                struct.pack_into('<I', buf, p, fix_ref(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:  # start element: attributes follow the element header
            ext = pos + chsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                fix_value(buf, ext + attr_start + i * attr_size + 12)
        pos += csize
    return bytes(buf)

tmp = out_apk + '.tmp'
with zipfile.ZipFile(raw) as zin, zipfile.ZipFile(tmp, 'w') as zout:
    for info in zin.infolist():
        data = zin.read(info)
        if info.filename == 'resources.arsc':
            data = fix_arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            data = fix_xml(data)
        zout.writestr(info, data)
os.replace(tmp, out_apk)
