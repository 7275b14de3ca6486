"""Rewrites library resources that Debian's aapt (aapt1) can't read: aapt2's <id name> tag, a framework
attribute given a format or named twice in one declare-styleable, and layouts that name an id before it is
declared."""
import re, sys

def fix(text):
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]*)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)

for path in sys.argv[1:]:
    with open(path, encoding='utf-8') as f:
        text = f.read()
    fixed = fix(text)
    if fixed != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(fixed)
