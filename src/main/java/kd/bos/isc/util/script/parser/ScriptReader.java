/*
 * Wraps a Reader with one character of pushback and tracks line and column. It stores every
 * completed line so messages can quote the source. read returns the held character after
 * backspace, otherwise it pulls a new one. It starts with -2 pending, so the first read consumes
 * no input.
 */
package kd.bos.isc.util.script.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.core.BlockStart;
import kd.bos.isc.util.script.util.Symbol;

public final class ScriptReader {
	private final String id = UUID.randomUUID().toString();
	private List<String> lines=new ArrayList<String>();
	private StringBuilder current=new StringBuilder();
	private Reader r;
	private int last;
	private boolean useLast;
	private int line = 1, col = 0;

	public ScriptReader(Reader r) {
		this.r = r;
		this.last = BlockStart.PROGRAM_START;
		this.useLast = true;
	}

	public String getId() {
		return id;
	}
	
	
	
	private void innerRead(){
		try {
			int c = r.read();
			// CRLF or LFCR counts as one break; the second character neither increments the line
			// nor is stored. End of input stores the unfinished line.
			if ((c == '\r' && last != '\n') || (c == '\n' && last != '\r')) {
				line++;
				col = 0;
				appendCurrentLine();
			} else if(c<0){
				appendCurrentLine();
			}else{
				col++;
				if (c != '\r' && c != '\n') {
					current.append((char)c);
				}
			}
			last=c;
		} catch (IOException e) {
			throw new IscBizException(e);
		}
	}

	private void appendCurrentLine()
	{
		lines.add(current.toString());
		current=new StringBuilder();
	}

	public int read() {
		if (!useLast) {
			innerRead();
		}
		useLast = false;
		return last;
	}

	/**
	 * Only one step back is allowed; a second backspace before a read throws.
	 */
	public void backspace() {
		if (useLast) {
			throw new UnsupportedOperationException();
		} else {
			useLast = true;
		}
	}

	public boolean isEOF(){
		return last<0;
	}
	
	public int getLine() {
		return line;
	}
	public int getColumn() {
		return col;
	}
	
	public String getLine(int line){
		// Out-of-range numbers are clamped, e.g. 0 returns the first line.
		int k=Math.min(Math.max(line, 1),lines.size());
		return lines.get(k-1);
	}
	
	public List<String> getLines(){
		List<String> lines=new ArrayList<String>(this.lines.size());
		for(String line:this.lines){
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * Lines from..to joined by CRLF, "..." where lines are cut off, and ">> " before current.
	 */
	public String getLines(int from,int to,int current){
		StringBuilder s=new StringBuilder();
		int i=Math.max(1, from);
		int j=Math.min(lines.size(), to);
		if(i>1){
			s.append("...");
		}
		for(;i<=j;i++){
			if(s.length()>0){
				s.append("\r\n");
			}
			if(i==current){
				s.append(">> ");
			}
			s.append(lines.get(i-1));
		}
		if(j<lines.size()){
			s.append("\r\n");
			s.append("...");
		}
		return s.toString();
	}

	/**
	 * The first non-blank character is pushed back so the next read returns it.
	 */
	public void skipWhiteSpace(){
		Symbol.skipWhiteSpace(this);
		backspace();
	}
}
